/*
 * Wraps an included error page whose root is itself the view, so there are no children to look up
 * and no inflate method.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selsator.livewallpaper.common.ui.PageLoadErrorView;

/**
 * Holds the views of an included layout: an included error page; the root is the PageLoadErrorView.
 */
public final class ErrorPageBinding implements ViewBinding {
  @NonNull
  public final PageLoadErrorView rootView;

  public ErrorPageBinding(@NonNull PageLoadErrorView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public PageLoadErrorView getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorPageBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException when the included root is not a PageLoadErrorView.
    return new ErrorPageBinding((PageLoadErrorView) rootView);
  }
}
