/*
 * Wraps a LinearLayout row that holds a title text, a nested LinearLayout and a value text.
 * inflate creates the layout and hands it to bind. bind finds the three children by ID in order
 * and throws, naming the first one missing, so a returned binding always has all three.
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

public final class TitledRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final LinearLayout contentRow;

  @NonNull
  public final TextView titleText;

  /**
   * titleText and valueText are both TextViews passed by position, so the call in bind must keep
   * title first and value last.
   */
  public TitledRowBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull LinearLayout contentRow, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.contentRow = contentRow;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitledRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, since attach is false. It is attached below
    // only when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.titledRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitledRowBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // Any lookup that returns null breaks to the throw below with id unchanged.
    missingId: {
      id = R.id.titledRowTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.titledRowContent;
      LinearLayout contentRow = ViewBindings.findChildViewById(rootView, id);
      if (contentRow == null) {
        break missingId;
      }

      id = R.id.titledRowValue;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a different root type throws ClassCastException at this
      // cast.
      return new TitledRowBinding((LinearLayout) rootView, titleText, contentRow, valueText);
    }
    // For example, if the content row is missing, id is R.id.titledRowContent, and the message
    // ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
