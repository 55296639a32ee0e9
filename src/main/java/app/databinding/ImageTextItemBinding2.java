/*
 * Gives typed access to the image_text_item2 layout: a title and two images. inflate creates the
 * view tree detached, adds it to the parent when asked, and passes it to bind. bind checks
 * item_title, primary_icon and secondary_icon in that order and throws at the first one missing.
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
 * Binds R.layout.image_text_item2: a FrameLayout root with a title and two image views, all
 * required.
 */
public final class ImageTextItemBinding2 implements ViewBinding {
  public final FrameLayout rootView;

  public final TextView title;

  public final ImageView icon;

  /**
   * badge is bound from the secondary_icon id, while icon comes from primary_icon.
   */
  public final ImageView badge;

  public ImageTextItemBinding2(FrameLayout rootView, TextView title,
      ImageView icon, ImageView badge) {
    this.rootView = rootView;
    this.title = title;
    this.icon = icon;
    this.badge = badge;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ImageTextItemBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout root, not the parent, which is the view bind expects.
    // A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.image_text_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageTextItemBinding2 bind(View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // id tracks the lookup in progress, so the exception names exactly the first missing view,
      // and no later id is looked up after a break.
      id = R.id.item_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.primary_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.secondary_icon;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new ImageTextItemBinding2((FrameLayout) rootView, title, icon, badge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
