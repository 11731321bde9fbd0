/*
 * Binds the splash_fragment layout, exposing its title TextView and ProgressBar beside the
 * ConstraintLayout root. inflate creates the tree and passes the root to bind, which finds both
 * children and throws if either is absent, so a returned instance never holds a null field.
 */
package nbb.mons.sbusil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import nbb.mons.sbusil.R;

public final class SplashFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fragsplashtite;

  @NonNull
  public final ProgressBar mmdnprogressL;

  private SplashFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fragsplashtite, @NonNull ProgressBar mmdnprogressL) {
    this.rootView = rootView;
    this.fragsplashtite = fragsplashtite;
    this.mmdnprogressL = mmdnprogressL;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout's own root. The optional attach is done by
    // addView next, which requires a non-null parent.
    View root = inflater.inflate(R.layout.splash_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it for the error.
    int id;
    missingId: {
      // fragsplashtite is checked first, so with both views missing the error names it, not
      // mmdnprogressL.
      id = R.id.fragsplashtite;
      TextView fragsplashtite = rootView.findViewById(id);
      if (fragsplashtite == null) {
        break missingId;
      }

      id = R.id.mmdnprogressL;
      ProgressBar mmdnprogressL = rootView.findViewById(id);
      if (mmdnprogressL == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a ConstraintLayout.
      return new SplashFragmentBinding((ConstraintLayout) rootView, fragsplashtite, mmdnprogressL);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
