/*
 * Binds a frame layout root to a label text and two image views, resolving all three by ID in
 * bind. Only the three-argument inflate exists, so callers always pass a parent, which may be
 * null, and say whether to attach the root to it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class ImageGridBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ImageView secondImage;

  public ImageGridBinding(@NonNull FrameLayout rootView, @NonNull TextView labelText,
      @NonNull ImageView firstImage, @NonNull ImageView secondImage) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root, which bind later
    // casts to FrameLayout. The parent only supplies layout params, and it must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.a931Zbg57eo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageGridBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order label, first image, second image. The first one that returns
    // null aborts the block, leaving id on that view's ID even if later views are also absent.
    missingId: {
      id = R.id.bd5o;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.ckn;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.wdj;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      // If the root is any type other than FrameLayout, this cast throws ClassCastException.
      return new ImageGridBinding((FrameLayout) rootView, labelText, firstImage, secondImage);
    }
    // The message carries the full resource name of the view that failed. For example, if only the
    // second image is absent, the message names R.id.wdj.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
