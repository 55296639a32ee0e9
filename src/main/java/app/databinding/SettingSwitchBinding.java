/*
 * Binds a settings row whose root is a FitSystemWindowFrameLayout, exposing an icon, a title, a
 * SwitchCompat, a summary text and a value text as final fields. The no-parent inflate forwards to
 * the full inflate, which inflates the layout and passes its root to bind. bind resolves the five
 * children in a fixed order and returns the binding only when all are present, otherwise it throws
 * naming the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.common.ui.FitSystemWindowFrameLayout;

public final class SettingSwitchBinding implements ViewBinding {
  @NonNull
  public final FitSystemWindowFrameLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final SwitchCompat switchView;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView valueText;

  public SettingSwitchBinding(@NonNull FitSystemWindowFrameLayout rootView,
      @NonNull ImageView icon, @NonNull TextView titleText, @NonNull SwitchCompat switchView,
      @NonNull TextView summaryText, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.icon = icon;
    this.titleText = titleText;
    this.switchView = switchView;
    this.summaryText = summaryText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public FitSystemWindowFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no container layout params and is left detached
    // for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the inflated root, which bind needs; attaching
    // is done just below when requested.
    View root = inflater.inflate(R.layout.bp5meZz, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, where parent must be non-null because it is used
      // unchecked.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingSwitchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run icon, title, switch, summary, value; each stores its id first, so if the switch
    // is missing after the icon and title were found, the message names the switch and the last
    // two are never searched.
    missingId: {
      id = R.id.t0;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.o52gmnjqc;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.qnk;
      // The switch is found by id like the text views; a layout lacking it ends the bind here.
      SwitchCompat switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      id = R.id.fb;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.gh;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The root must be a FitSystemWindowFrameLayout; any other root type throws
      // ClassCastException at this cast.
      return new SettingSwitchBinding((FitSystemWindowFrameLayout) rootView, icon, titleText,
          switchView, summaryText, valueText);
    }
    // getResourceName gives the id in package:type/entry form, making the exception message name
    // the view rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
