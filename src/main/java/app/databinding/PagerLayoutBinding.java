/*
 * Wraps a paged screen whose root is a FitSystemWindowFrameLayout holding a frame, a text view, a
 * ConstraintLayout, a TitleBar and a ViewPager2. inflate adds the root to a parent only on request
 * and then calls bind. bind checks the five children in order and builds the holder only when all
 * of them exist. Both inflate overloads share that one path.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.common.ui.FitSystemWindowFrameLayout;
import com.selsator.livewallpaper.common.ui.TitleBar;

public final class PagerLayoutBinding implements ViewBinding {
  @NonNull
  public final FitSystemWindowFrameLayout rootView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final ViewPager2 pager;

  public PagerLayoutBinding(@NonNull FitSystemWindowFrameLayout rootView,
      @NonNull FrameLayout frameContainer, @NonNull TextView emptyText,
      @NonNull ConstraintLayout constraintLayout, @NonNull TitleBar titleBar,
      @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.emptyText = emptyText;
    this.constraintLayout = constraintLayout;
    this.titleBar = titleBar;
    this.pager = pager;
  }

  @Override
  @NonNull
  public FitSystemWindowFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root takes no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the call returns the inflated root, not the parent, which
    // bind needs for its cast.
    View root = inflater.inflate(R.layout.qvw1ihfgut0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported in the exception.
    int id;
    // id is reassigned before every lookup, so the exception below names exactly the first absent
    // child. With the frame and text present but no ConstraintLayout, it names the
    // ConstraintLayout's id.
    missingId: {
      id = R.id.mgvz4r;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.e9btdw8m;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.lwu9gr;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.q2e6t0lpy;
      // A view with this id whose class is not TitleBar gives a ClassCastException here instead of
      // the missing-view exception.
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.ov;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root must be a FitSystemWindowFrameLayout or this cast throws, even though every child
      // was found.
      return new PagerLayoutBinding((FitSystemWindowFrameLayout) rootView, frameContainer,
          emptyText, constraintLayout, titleBar, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
