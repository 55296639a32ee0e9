/*
 * Binds the frame_number_picker layout: a FrameLayout holding three WidgetEditNumberPicker fields
 * for hour, minute and second, plus three text views. Either inflate overload creates the layout
 * and then calls bind. bind finds each child by ID in declaration order and returns an immutable
 * holder. If a child is absent, bind throws a NullPointerException whose message carries that
 * child's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.component.widget.edit.assembly.WidgetEditNumberPicker;

public final class FrameNumberPickerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView header;

  @NonNull
  public final WidgetEditNumberPicker pickerHour;

  @NonNull
  public final WidgetEditNumberPicker pickerMinute;

  @NonNull
  public final TextView caption;

  @NonNull
  public final WidgetEditNumberPicker pickerSecond;

  public FrameNumberPickerBinding(@NonNull FrameLayout rootView, @NonNull TextView label,
      @NonNull TextView header, @NonNull WidgetEditNumberPicker pickerHour,
      @NonNull WidgetEditNumberPicker pickerMinute, @NonNull TextView caption,
      @NonNull WidgetEditNumberPicker pickerSecond) {
    this.rootView = rootView;
    this.label = label;
    this.header = header;
    this.pickerHour = pickerHour;
    this.pickerMinute = pickerMinute;
    this.caption = caption;
    this.pickerSecond = pickerSecond;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no layout params from a container and stays detached;
   * the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FrameNumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the root is built detached; addView then attaches it only
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.frame_number_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameNumberPickerBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being looked up, so the error after the labeled block reports the
    // exact view that was not found.
    int id;
    missingId: {
      id = R.id.number_picker_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.number_picker_header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The three pickers are looked up in the order hour, minute, second, with the caption
      // between minute and second; if several views are missing, only the first in this order is
      // reported.
      id = R.id.number_picker_hour;
      WidgetEditNumberPicker pickerHour = ViewBindings.findChildViewById(rootView, id);
      if (pickerHour == null) {
        break missingId;
      }

      id = R.id.number_picker_minute;
      WidgetEditNumberPicker pickerMinute = ViewBindings.findChildViewById(rootView, id);
      if (pickerMinute == null) {
        break missingId;
      }

      id = R.id.number_picker_caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.number_picker_second;
      WidgetEditNumberPicker pickerSecond = ViewBindings.findChildViewById(rootView, id);
      if (pickerSecond == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout, so bind accepts only the root
      // of this layout.
      return new FrameNumberPickerBinding((FrameLayout) rootView, label, header, pickerHour,
          pickerMinute, caption, pickerSecond);
    }
    // Reached only through a break; id still holds the failed lookup, so a missing hour picker
    // yields a message ending in id/number_picker_hour.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
