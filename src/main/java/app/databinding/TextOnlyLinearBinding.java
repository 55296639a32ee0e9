/*
 * Wraps a view tree that already exists, with a LinearLayout root and one label TextView. There is
 * no inflate, so bind is the only way to build it, and bind throws if the label cannot be found.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class TextOnlyLinearBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView label;

  public TextOnlyLinearBinding(@NonNull LinearLayout rootView, @NonNull TextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextOnlyLinearBinding bind(@NonNull View rootView) {
    int id = R.id.text_only_linear_label;
    TextView label = ViewBindings.findChildViewById(rootView, id);
    // With a single lookup the error is raised in place, naming text_only_linear_label.
    if (label == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root has to be a LinearLayout for this cast to work.
    return new TextOnlyLinearBinding((LinearLayout) rootView, label);
  }
}
