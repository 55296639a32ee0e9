/*
 * Binds a row layout with no id'd children: bind checks nothing and only casts the root, so any
 * child views come from code, not from lookups here.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selsator.livewallpaper.R;

/**
 * Holds the views of R.layout.title_text: a row that the holder fills with its own child views.
 */
public final class TitleTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public TitleTextBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the row root are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is optional and done after inflation; it needs parent to be non-null.
    View root = inflater.inflate(R.layout.title_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleTextBinding bind(@NonNull View rootView) {
    // No id can be missing, but a root other than LinearLayout throws ClassCastException.
    return new TitleTextBinding((LinearLayout) rootView);
  }
}
