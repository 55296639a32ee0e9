/*
 * Binds the ratio_image_item layout, a LinearLayout root with label and subtitle TextViews and a
 * RatioImageView. inflate creates the tree and calls bind. bind can also wrap a tree that already
 * exists. bind finds the three children in order and throws a NullPointerException naming the
 * first one it cannot find, so a binding that is returned always has every field set.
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
import com.selsator.livewallpaper.common.ui.ratio.RatioImageView;

public final class RatioImageItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final RatioImageView image;

  public RatioImageItemBinding(@NonNull LinearLayout rootView, @NonNull TextView label,
      @NonNull TextView subtitle, @NonNull RatioImageView image) {
    this.rootView = rootView;
    this.label = label;
    this.subtitle = subtitle;
    this.image = image;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatioImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using attachToRoot false returns the LinearLayout root itself while still applying a
    // non-null parent's layout params. Attaching by hand needs a non-null parent.
    View root = inflater.inflate(R.layout.ratio_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatioImageItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before testing for null. If the image is missing after the label and
    // subtitle are found, the break leaves id as ratio_image_item_image.
    missingId: {
      id = R.id.ratio_image_item_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.ratio_image_item_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.ratio_image_item_image;
      // The RatioImageView type comes from this view's ID alone. The method does not check the
      // view's class before using it here.
      RatioImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new RatioImageItemBinding((LinearLayout) rootView, label, subtitle, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
