/*
 * Binds the icon_button_row layout: inflate builds it, and bind looks up a text view, an image
 * button and two image views by id in a fixed order, casts the root to RelativeLayout and stores
 * everything in public final fields. A lookup that fails stops bind with an exception naming that
 * id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class IconButtonRowBinding implements ViewBinding {
  public final RelativeLayout rootView;

  public final ImageButton actionTextIcon;

  public final ImageView endIcon;

  public final TextView firstText;

  public final ImageView startIcon;

  /**
   * firstText comes before actionTextIcon here, unlike the field order, so direct callers must
   * follow this signature.
   */
  public IconButtonRowBinding(RelativeLayout rootView, TextView firstText,
      ImageButton actionTextIcon, ImageView endIcon, ImageView startIcon) {
    this.rootView = rootView;
    this.actionTextIcon = actionTextIcon;
    this.endIcon = endIcon;
    this.firstText = firstText;
    this.startIcon = startIcon;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static IconButtonRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added by hand, so attachToParent true with a null parent
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.icon_button_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IconButtonRowBinding bind(View rootView) {
    int id;
    // Leaving this block early reports the id of the first missing view.
    missingId: {
      // Field names differ from the ids: firstText is read from icon_row_text and the icons from
      // icon_row_start_icon and icon_row_end_icon.
      id = R.id.icon_row_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.action_text_icon;
      ImageButton actionTextIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionTextIcon == null) {
        break missingId;
      }

      id = R.id.icon_row_end_icon;
      ImageView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      id = R.id.icon_row_start_icon;
      ImageView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      return new IconButtonRowBinding((RelativeLayout) rootView, firstText, actionTextIcon, endIcon,
          startIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If action_text_icon is absent, id still holds it when the loop block is left, so the message
    // ends with "package:id/action_text_icon".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
