/*
 * Maps a FrameLayout-rooted layout into one holder: a title, an icon, a frame, a TextSwitcher, a
 * linear container and an image. Only bind is offered, so the caller must supply a root that is
 * already inflated; nothing here inflates or attaches views. Lookups run in declaration order and
 * stop at the first absent id. The resource name of that id ends up in the exception.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class SwitcherLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final TextSwitcher switcher;

  @NonNull
  public final LinearLayout linearContainer;

  @NonNull
  public final ImageView imageView;

  public SwitcherLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText,
      @NonNull ImageView iconView, @NonNull FrameLayout frameContainer,
      @NonNull TextSwitcher switcher, @NonNull LinearLayout linearContainer,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.iconView = iconView;
    this.frameContainer = frameContainer;
    this.switcher = switcher;
    this.linearContainer = linearContainer;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitcherLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported in the exception.
    int id;
    // Example: with the title, icon and frame present but no switcher, id equals the switcher's id
    // when control breaks out, and that is the name reported.
    missingId: {
      id = R.id.cpib92es8h0;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.ni6al;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.v1ldnx;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.gtc65ulw1rf;
      // A view under this id must be a TextSwitcher; a view of another class fails with
      // ClassCastException at the assignment.
      TextSwitcher switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      id = R.id.hfvqdi;
      LinearLayout linearContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearContainer == null) {
        break missingId;
      }

      id = R.id.hpvsgd2a;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root cast happens last, so a root that is not a FrameLayout is only detected after all
      // six children were found.
      return new SwitcherLayoutBinding((FrameLayout) rootView, titleText, iconView, frameContainer,
          switcher, linearContainer, imageView);
    }
    // Reached only through a break, with id still set to the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
