/*
 * Holds typed references to the views of the app_item layout, so callers do not have to repeat
 * findViewById. inflate builds the layout and hands its root to bind. bind looks up six child
 * views by ID in a fixed order and stores them in final fields, and getRoot returns the
 * ConstraintLayout root for placing in a hierarchy.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.common.ui.alphaview.AlphaImageView;
import com.selsator.livewallpaper.common.ui.alphaview.AlphaTextView;

public final class AppItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AlphaImageView primaryImage;

  @NonNull
  public final AlphaImageView secondaryImage;

  @NonNull
  public final AlphaTextView label;

  @NonNull
  public final TextView subtitle;

  /**
   * Only stores the references it is given and checks nothing; the presence checks happen in bind.
   */
  public AppItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title,
      @NonNull ImageView icon, @NonNull AlphaImageView primaryImage,
      @NonNull AlphaImageView secondaryImage, @NonNull AlphaTextView label,
      @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.title = title;
    this.icon = icon;
    this.primaryImage = primaryImage;
    this.secondaryImage = secondaryImage;
    this.label = label;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the inflater take layout params from
    // parent while attaching happens separately; when attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.app_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppItemBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it names the view that was absent: if the
    // icon is missing, id still equals R.id.app_item_icon.
    int id;
    missingId: {
      id = R.id.app_item_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.app_item_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.app_item_primary_image;
      AlphaImageView primaryImage = ViewBindings.findChildViewById(rootView, id);
      if (primaryImage == null) {
        break missingId;
      }

      id = R.id.app_item_secondary_image;
      AlphaImageView secondaryImage = ViewBindings.findChildViewById(rootView, id);
      if (secondaryImage == null) {
        break missingId;
      }

      id = R.id.app_item_label;
      AlphaTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.app_item_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, for example when
      // bind receives a view that is not the app_item root.
      return new AppItemBinding((ConstraintLayout) rootView, title, icon, primaryImage,
          secondaryImage, label, subtitle);
    }
    // Reached only by a break, so the first absent view stops binding; getResourceName turns the
    // ID into a full name ending in id/app_item_icon for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
