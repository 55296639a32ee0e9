/*
 * Gives typed access to a fitted root frame layout and three of its children: a title text, a
 * fragment container and a title bar. Both inflate overloads inflate the layout detached and then
 * call bind, and callers holding an already inflated root can call bind directly. bind resolves
 * every child before it builds the object, so an instance it returns never holds an unresolved
 * view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.common.ui.FitSystemWindowFrameLayout;
import com.selsator.livewallpaper.common.ui.TitleBar;

public final class FragmentScreenBinding implements ViewBinding {
  @NonNull
  public final FitSystemWindowFrameLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView titleText;

  public FragmentScreenBinding(@NonNull FitSystemWindowFrameLayout rootView,
      @NonNull TextView titleText, @NonNull FragmentContainerView fragmentContainer,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.fragmentContainer = fragmentContainer;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public FitSystemWindowFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a parent and stays detached until the
   * caller adds it somewhere.
   */
  @NonNull
  public static FragmentScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the next step, which keeps the returned view the layout's own root rather than the
    // parent, and bind relies on that.
    View root = inflater.inflate(R.layout.g9wf2zmt3, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before it searches. The first null result breaks out of this
    // block with id still holding that view's ID, and the code after the block turns it into the
    // error.
    missingId: {
      id = R.id.o7ti01sdcvx;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.zrh;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.q2e6t0lpy;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FitSystemWindowFrameLayout.
      return new FragmentScreenBinding((FitSystemWindowFrameLayout) rootView, titleText,
          fragmentContainer, titleBar);
    }
    // Example: the title text is found but the R.id.zrh lookup returns null. id still holds
    // R.id.zrh, so the message ends with that resource's full "package:id/entry" name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
