/*
 * Binds the one_item_fragment layout to six typed fields: two buttons, a checkbox, a close image,
 * a ShapeableImageView and a RelativeLayout container, all held beside the ConstraintLayout root.
 * inflate creates the tree and hands its root to bind, and bind can also take a view inflated some
 * other way. Because construction goes only through bind, each field is non-null once an instance
 * exists, and a layout missing any of the six IDs throws a NullPointerException naming that ID.
 */
package nbb.mons.sbusil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

import nbb.mons.sbusil.R;

public final class OneItemFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button exGalbtn;

  @NonNull
  public final Button exMn;

  @NonNull
  public final CheckBox fragmentCheck;

  @NonNull
  public final ImageView fragmentClose;

  @NonNull
  public final ShapeableImageView fragmentImage;

  @NonNull
  public final RelativeLayout imgContainer2;

  /**
   * Private: callers must go through bind so the non-null guarantee holds.
   */
  private OneItemFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Button exGalbtn,
      @NonNull Button exMn, @NonNull CheckBox fragmentCheck, @NonNull ImageView fragmentClose,
      @NonNull ShapeableImageView fragmentImage, @NonNull RelativeLayout imgContainer2) {
    this.rootView = rootView;
    this.exGalbtn = exGalbtn;
    this.exMn = exMn;
    this.fragmentCheck = fragmentCheck;
    this.fragmentClose = fragmentClose;
    this.fragmentImage = fragmentImage;
    this.imgContainer2 = imgContainer2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneItemFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams, and the view stays
    // unattached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OneItemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflating with false, so root is always the layout's top
    // view and never the parent. A true attachToParent with a null parent throws from addView.
    View root = inflater.inflate(R.layout.one_item_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OneItemFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it for the error.
    int id;
    missingId: {
      // Lookup order decides which ID the error names: with both ex_galbtn and fragmentImage
      // missing, only ex_galbtn is reported.
      id = R.id.ex_galbtn;
      Button exGalbtn = rootView.findViewById(id);
      if (exGalbtn == null) {
        break missingId;
      }

      id = R.id.ex_mn;
      Button exMn = rootView.findViewById(id);
      if (exMn == null) {
        break missingId;
      }

      id = R.id.fragmentCheck;
      CheckBox fragmentCheck = rootView.findViewById(id);
      if (fragmentCheck == null) {
        break missingId;
      }

      id = R.id.fragmentClose;
      ImageView fragmentClose = rootView.findViewById(id);
      if (fragmentClose == null) {
        break missingId;
      }

      id = R.id.fragmentImage;
      // The assignment casts the result to ShapeableImageView, so a view of another type under
      // this ID fails with ClassCastException instead of the missing-view error.
      ShapeableImageView fragmentImage = rootView.findViewById(id);
      if (fragmentImage == null) {
        break missingId;
      }

      id = R.id.imgContainer2;
      RelativeLayout imgContainer2 = rootView.findViewById(id);
      if (imgContainer2 == null) {
        break missingId;
      }

      // The root cast requires the top view to be a ConstraintLayout.
      return new OneItemFragmentBinding((ConstraintLayout) rootView, exGalbtn, exMn, fragmentCheck,
          fragmentClose, fragmentImage, imgContainer2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
