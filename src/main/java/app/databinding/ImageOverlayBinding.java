/*
 * Gives typed access to the image_overlay layout's title text and two images. inflate creates the
 * tree without attaching it, adds it to the parent when asked, and then calls bind. bind looks up
 * the title, icon and overlay image in that order and throws at the first one it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

/**
 * Binds R.layout.image_overlay: a FrameLayout root whose title, icon and overlay image are all
 * required.
 */
public final class ImageOverlayBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final TextView title;

  public final ImageView icon;

  public final ImageView overlay;

  public ImageOverlayBinding(FrameLayout rootView, TextView title,
      ImageView icon, ImageView overlay) {
    this.rootView = rootView;
    this.title = title;
    this.icon = icon;
    this.overlay = overlay;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ImageOverlayBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root, so bind gets the FrameLayout
    // while the parent still provides layout params. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.image_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageOverlayBinding bind(View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it names the view that was missing.
      // If overlay_icon is absent, the message ends with the overlay_icon resource name and
      // overlay_image is never looked up.
      id = R.id.overlay_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.overlay_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.overlay_image;
      ImageView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new ImageOverlayBinding((FrameLayout) rootView, title, icon, overlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
