/*
 * Binds the search_bar layout, giving a label, a clear-button image and an AppCompatEditText input
 * as fields. inflate creates the tree detached, adds it to the parent only when attachToParent is
 * true, and calls bind. bind checks search_label, clear_button and search_input in that order and
 * throws at the first one absent. There is no single-argument inflate, so callers pass a parent or
 * null themselves.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

/**
 * Binds R.layout.search_bar: a LinearLayout root with a label, a clear button and an
 * AppCompatEditText input, all required.
 */
public final class SearchBarBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView label;

  public final ImageView clearButton;

  public final AppCompatEditText input;

  public SearchBarBinding(LinearLayout rootView, TextView label,
      ImageView clearButton, AppCompatEditText input) {
    this.rootView = rootView;
    this.label = label;
    this.clearButton = clearButton;
    this.input = input;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SearchBarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the LinearLayout root that bind expects. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SearchBarBinding bind(View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // id holds the current lookup's id. If search_label and clear_button are found but
      // search_input is not, the message ends with the search_input resource name.
      id = R.id.search_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.clear_button;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.search_input;
      // A view with id search_input of another type throws ClassCastException here instead of
      // taking the missing-view path.
      AppCompatEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new SearchBarBinding((LinearLayout) rootView, label, clearButton, input);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
