/*
 * Binds the grid_one_item layout. inflate builds the view tree, then bind finds the checkbox and
 * image under the root and keeps them beside that RelativeLayout root. Every path ends in bind, so
 * a finished instance always holds both views, and a missing ID throws before any caller sees the
 * object.
 */
package nbb.mons.sbusil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import nbb.mons.sbusil.R;

public final class GridOneItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox gridonecheckbox;

  @NonNull
  public final ImageView gridoneomage;

  private GridOneItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox gridonecheckbox, @NonNull ImageView gridoneomage) {
    this.rootView = rootView;
    this.gridonecheckbox = gridonecheckbox;
    this.gridoneomage = gridoneomage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridOneItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridOneItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the returned view the item's own root for bind to cast; attaching
    // happens separately just below and needs a non-null parent.
    View root = inflater.inflate(R.layout.grid_one_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridOneItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it for the error.
    int id;
    missingId: {
      // The checkbox is looked up before the image, so if both IDs are absent the message names
      // gridonecheckbox.
      id = R.id.gridonecheckbox;
      CheckBox gridonecheckbox = rootView.findViewById(id);
      if (gridonecheckbox == null) {
        break missingId;
      }

      id = R.id.gridoneomage;
      ImageView gridoneomage = rootView.findViewById(id);
      if (gridoneomage == null) {
        break missingId;
      }

      // Throws ClassCastException when rootView is not a RelativeLayout.
      return new GridOneItemBinding((RelativeLayout) rootView, gridonecheckbox, gridoneomage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
