/*
 * Binds a LinearLayout root to a title text and an inner LinearLayout, using two ID lookups in
 * bind. Both inflate overloads return through bind, so a layout lacking either child fails as soon
 * as it is inflated through this class.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class LinearPairBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView titleText;

  public LinearPairBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and does not attach, so the caller must add the returned root to a hierarchy
   * itself.
   */
  @NonNull
  public static LinearPairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used for layout params only. Attaching is done separately so that
    // the view passed to bind is the layout root.
    View root = inflater.inflate(R.layout.x7udavn, parent, false);
    // A null parent combined with attachToParent set to true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearPairBinding bind(@NonNull View rootView) {
    int id;
    // The title text is checked first and then the inner layout. id holds the ID being tried, so a
    // break leaves it on the absent one.
    missingId: {
      id = R.id.fZedtgybs;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.yoZljev3s;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout, or it throws ClassCastException.
      return new LinearPairBinding((LinearLayout) rootView, titleText, contentLayout);
    }
    // Example: if R.id.fZedtgybs is found but R.id.yoZljev3s is not, the message names
    // R.id.yoZljev3s.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
