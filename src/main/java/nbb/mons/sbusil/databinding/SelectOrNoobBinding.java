/*
 * Binds the select_or_noob layout. inflate builds the tree, and bind collects seven children (five
 * TextViews, a LinearLayout and a VideoView) from under the ConstraintLayout root into final
 * fields. Every construction passes through bind, so each field is non-null in a returned
 * instance. The first of the seven IDs found missing, in field order, is reported in a
 * NullPointerException, and no partial binding is returned.
 */
package nbb.mons.sbusil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import nbb.mons.sbusil.R;

public final class SelectOrNoobBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chatting;

  @NonNull
  public final TextView end;

  @NonNull
  public final LinearLayout jhbvsujikl;

  @NonNull
  public final TextView start;

  @NonNull
  public final TextView texting;

  @NonNull
  public final TextView textushka;

  @NonNull
  public final VideoView wrappable;

  /**
   * Private so the only way in is bind, after all seven views were found.
   */
  private SelectOrNoobBinding(@NonNull ConstraintLayout rootView, @NonNull TextView chatting,
      @NonNull TextView end, @NonNull LinearLayout jhbvsujikl, @NonNull TextView start,
      @NonNull TextView texting, @NonNull TextView textushka, @NonNull VideoView wrappable) {
    this.rootView = rootView;
    this.chatting = chatting;
    this.end = end;
    this.jhbvsujikl = jhbvsujikl;
    this.start = start;
    this.texting = texting;
    this.textushka = textushka;
    this.wrappable = wrappable;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectOrNoobBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectOrNoobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root the layout's top view for bind. When attachToParent
    // is true the parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.select_or_noob, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectOrNoobBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it for the error.
    int id;
    missingId: {
      // For example, if both end and wrappable are absent, id still holds end's ID when the break
      // fires, so only end is named.
      id = R.id.chatting;
      TextView chatting = rootView.findViewById(id);
      if (chatting == null) {
        break missingId;
      }

      id = R.id.end;
      TextView end = rootView.findViewById(id);
      if (end == null) {
        break missingId;
      }

      id = R.id.jhbvsujikl;
      LinearLayout jhbvsujikl = rootView.findViewById(id);
      if (jhbvsujikl == null) {
        break missingId;
      }

      id = R.id.start;
      TextView start = rootView.findViewById(id);
      if (start == null) {
        break missingId;
      }

      id = R.id.texting;
      TextView texting = rootView.findViewById(id);
      if (texting == null) {
        break missingId;
      }

      id = R.id.textushka;
      TextView textushka = rootView.findViewById(id);
      if (textushka == null) {
        break missingId;
      }

      id = R.id.wrappable;
      // The assignment casts to VideoView, so a different view type under this ID raises
      // ClassCastException rather than the missing-view error.
      VideoView wrappable = rootView.findViewById(id);
      if (wrappable == null) {
        break missingId;
      }

      return new SelectOrNoobBinding((ConstraintLayout) rootView, chatting, end, jhbvsujikl, start,
          texting, textushka, wrappable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
