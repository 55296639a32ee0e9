/*
 * Gives typed access to a row laid out in a RelativeLayout, with a title, a leading icon, two
 * action icons, a subtitle and a detail text. inflate creates the layout, can attach it to a
 * parent, and passes the root to bind. bind fetches the six children by ID in order and throws,
 * naming the first one absent, instead of returning a partial binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class IconRowBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView firstActionIcon;

  @NonNull
  public final ImageView leadingIcon;

  @NonNull
  public final ImageView secondActionIcon;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * The constructor takes views in lookup order rather than field order. The three ImageView
   * parameters and three TextView parameters are positional, so their order in the call from bind
   * must match.
   */
  public IconRowBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleText,
      @NonNull ImageView leadingIcon, @NonNull ImageView firstActionIcon,
      @NonNull ImageView secondActionIcon, @NonNull TextView subtitleText,
      @NonNull TextView detailText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.leadingIcon = leadingIcon;
    this.firstActionIcon = firstActionIcon;
    this.secondActionIcon = secondActionIcon;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so the root still gets layout params from parent. parent must be
    // non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.iconRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconRowBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // A missing view breaks out to the throw below, and id keeps the value that failed.
    missingId: {
      id = R.id.iconRowTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.iconRowLeadingIcon;
      ImageView leadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (leadingIcon == null) {
        break missingId;
      }

      // The lookups run title, leading icon, first action, second action, subtitle, then detail.
      // When more than one view is missing, the earliest in this order is the one reported.
      id = R.id.firstActionIcon;
      ImageView firstActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstActionIcon == null) {
        break missingId;
      }

      id = R.id.iconRowSecondActionIcon;
      ImageView secondActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondActionIcon == null) {
        break missingId;
      }

      id = R.id.iconRowSubtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.iconRowDetail;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root type throws ClassCastException
      // here.
      return new IconRowBinding((RelativeLayout) rootView, titleText, leadingIcon,
          firstActionIcon, secondActionIcon, subtitleText, detailText);
    }
    // For example, if only the subtitle is missing, the four earlier lookups pass, id is
    // R.id.iconRowSubtitle, and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
