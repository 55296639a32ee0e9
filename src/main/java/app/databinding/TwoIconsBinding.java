/*
 * Binds the two_icons layout: inflate builds it, and bind finds one text view and two image views
 * by id, casts the root to FrameLayout and fills the public final fields, throwing at the first
 * missing id.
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

public final class TwoIconsBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final ImageView startIcon;

  public final ImageView endIcon;

  public final TextView firstText;

  /**
   * The text comes first here while the fields declare the icons first, so follow this signature
   * when calling directly.
   */
  public TwoIconsBinding(FrameLayout rootView, TextView firstText, ImageView startIcon,
      ImageView endIcon) {
    this.rootView = rootView;
    this.startIcon = startIcon;
    this.endIcon = endIcon;
    this.firstText = firstText;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static TwoIconsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.two_icons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TwoIconsBinding bind(View rootView) {
    int id;
    // Leaving this block early reports the id of the first missing view.
    missingId: {
      // The ids carry a two_icons_ prefix, unlike the field names.
      id = R.id.two_icons_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.two_icons_start_icon;
      ImageView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      id = R.id.two_icons_end_icon;
      ImageView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      return new TwoIconsBinding((FrameLayout) rootView, firstText, startIcon, endIcon);
    }
    // A missing two_icons_end_icon, for example, gives "Missing required view with ID:
    // package:id/two_icons_end_icon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
