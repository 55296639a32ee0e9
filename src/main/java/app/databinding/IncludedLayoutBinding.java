/*
 * Wraps an included frame whose root is the only view kept; bind just casts it, and there is no
 * inflate because the including layout supplies the view.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of an included layout: an included loading frame.
 */
public final class IncludedLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public IncludedLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedLayoutBinding bind(@NonNull View rootView) {
    // A root that is not a FrameLayout throws ClassCastException here.
    return new IncludedLayoutBinding((FrameLayout) rootView);
  }
}
