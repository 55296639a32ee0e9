/*
 * Binds the button_row layout: inflate builds the view tree and hands its root to bind, which
 * looks up five required children by id and keeps them, with the root cast to RelativeLayout, in
 * public final fields. bind never returns a partly filled binding; it throws at the first child it
 * cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class ButtonRowBinding implements ViewBinding {
  public final RelativeLayout rootView;

  public final Button actionText;

  public final TextView firstText;

  public final FrameLayout frameLayout3;

  public final ImageView startIcon;

  public final TextView subText;

  /**
   * Arguments follow a different order from the field declarations, with frameLayout3 last, so a
   * direct call must match this signature rather than the field list.
   */
  public ButtonRowBinding(RelativeLayout rootView, Button actionText,
      TextView firstText, ImageView startIcon, TextView subText,
      FrameLayout frameLayout3) {
    this.rootView = rootView;
    this.actionText = actionText;
    this.firstText = firstText;
    this.startIcon = startIcon;
    this.subText = subText;
    this.frameLayout3 = frameLayout3;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated detached, so parent only supplies layout parameters, and the view is
   * then added by hand; parent must be non-null when attachToParent is true, or addView throws a
   * NullPointerException.
   */
  public static ButtonRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.button_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ButtonRowBinding bind(View rootView) {
    int id;
    // Leaving this block early reports the id of the first missing view.
    missingId: {
      id = R.id.action_text;
      Button actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.start_icon;
      ImageView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      id = R.id.sub_text;
      TextView subText = ViewBindings.findChildViewById(rootView, id);
      if (subText == null) {
        break missingId;
      }

      id = R.id.frame_layout3;
      FrameLayout frameLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout3 == null) {
        break missingId;
      }

      // This needs a RelativeLayout root; any other root type throws ClassCastException here.
      return new ButtonRowBinding((RelativeLayout) rootView, actionText, firstText, startIcon,
          subText, frameLayout3);
    }
    // A missing sub_text, for example, leaves id set to sub_text, and since getResourceName gives
    // the package:type/entry form the message ends "package:id/sub_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
