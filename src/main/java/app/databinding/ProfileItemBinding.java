/*
 * Binds the profile_item layout, whose root is an AlphaRelativeLayout, to its name text, avatar
 * image and description text. inflate creates the tree detached, adds it to parent when asked, and
 * calls bind. bind resolves the children in the order name, avatar, description and throws on the
 * first that is missing. getRoot returns the AlphaRelativeLayout type, so callers can use it
 * without a cast.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.common.ui.alphaview.AlphaRelativeLayout;

public final class ProfileItemBinding implements ViewBinding {
  @NonNull
  public final AlphaRelativeLayout rootView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView descriptionText;

  public ProfileItemBinding(@NonNull AlphaRelativeLayout rootView, @NonNull TextView nameText,
      @NonNull ImageView avatarImage, @NonNull TextView descriptionText) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.avatarImage = avatarImage;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public AlphaRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the item root itself; parent, when given, only supplies
    // layout params.
    View root = inflater.inflate(R.layout.profile_item, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.profile_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.profile_avatar;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      // Checked last: if both avatar and description are missing, the error names profile_avatar
      // because the avatar check breaks out first.
      id = R.id.profile_description;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      return new ProfileItemBinding((AlphaRelativeLayout) rootView, nameText, avatarImage,
          descriptionText);
    }
    // Names the view in package:type/name form, such as
    // com.selsator.livewallpaper:id/profile_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
