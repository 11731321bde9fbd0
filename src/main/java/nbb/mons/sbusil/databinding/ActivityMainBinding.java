/*
 * Wraps the activity_main layout in typed fields. inflate builds the view tree from that layout,
 * and bind finds each required child under the root and stores it, so callers reach the list,
 * menu, two tabs and frame without their own lookups. Both inflate overloads end in bind, so every
 * instance has all five fields set and non-null, and a layout lacking any of those IDs fails when
 * the binding is created.
 */
package nbb.mons.sbusil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import nbb.mons.sbusil.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView activityList;

  @NonNull
  public final LinearLayout menuMenu;

  @NonNull
  public final TextView tab1;

  @NonNull
  public final TextView tab2;

  @NonNull
  public final FrameLayout topframeholder;

  /**
   * Private so instances come only from bind, which has already found every argument.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView activityList, @NonNull LinearLayout menuMenu, @NonNull TextView tab1,
      @NonNull TextView tab2, @NonNull FrameLayout topframeholder) {
    this.rootView = rootView;
    this.activityList = activityList;
    this.menuMenu = menuMenu;
    this.tab1 = tab1;
    this.tab2 = tab2;
    this.topframeholder = topframeholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent: the root gets no layout params from a container
    // and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here, even when attaching, makes inflate return the layout's own root rather
    // than the parent, which bind needs; the parent still supplies layout params. A true
    // attachToParent with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it for the error.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are missing the error names
      // activity_list first.
      id = R.id.activity_list;
      RecyclerView activityList = rootView.findViewById(id);
      if (activityList == null) {
        break missingId;
      }

      id = R.id.menu_menu;
      LinearLayout menuMenu = rootView.findViewById(id);
      if (menuMenu == null) {
        break missingId;
      }

      id = R.id.tab1;
      TextView tab1 = rootView.findViewById(id);
      if (tab1 == null) {
        break missingId;
      }

      id = R.id.tab2;
      TextView tab2 = rootView.findViewById(id);
      if (tab2 == null) {
        break missingId;
      }

      id = R.id.topframeholder;
      FrameLayout topframeholder = rootView.findViewById(id);
      if (topframeholder == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, activityList, menuMenu, tab1,
          tab2, topframeholder);
    }
    // getResourceName gives the full name, such as package:id/tab2, so the message tells which
    // layout entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
