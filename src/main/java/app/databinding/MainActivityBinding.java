/*
 * Binds the main_activity layout: bind resolves ten children by id in a fixed order, wraps the
 * included switcher in its own SwitcherLayoutBinding and builds the binding, while both inflate
 * overloads inflate the layout and end in bind. The root must be a ConstraintLayout and also
 * serves as the container field. A missing child stops bind with an exception naming the first id
 * not found, so every view bind looks up is non-null in a returned binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class MainActivityBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final FrameLayout blurMask;

  public final BottomNavigationView bottomNavigation;

  /**
   * Same object as rootView; it is the cast root, not a child looked up by id.
   */
  public final ConstraintLayout container;

  public final ImageView firstIcon;

  public final TextView firstText;

  public final SwitcherLayoutBinding includedSwitcher;

  public final FrameLayout previewFrame;

  public final ConstraintLayout scrollBlockInfo;

  public final ImageView secondIcon;

  public final TextView secondText;

  public final FrameLayout windowScreen;

  /**
   * Parameter order differs from the field declarations: firstText is second and includedSwitcher
   * comes just before windowScreen, so direct calls must follow this signature.
   */
  public MainActivityBinding(ConstraintLayout rootView, FrameLayout blurMask,
      TextView firstText, ConstraintLayout container,
      BottomNavigationView bottomNavigation, ImageView firstIcon,
      ConstraintLayout scrollBlockInfo, ImageView secondIcon,
      TextView secondText, FrameLayout previewFrame,
      SwitcherLayoutBinding includedSwitcher, FrameLayout windowScreen) {
    this.rootView = rootView;
    this.blurMask = blurMask;
    this.bottomNavigation = bottomNavigation;
    this.container = container;
    this.firstIcon = firstIcon;
    this.firstText = firstText;
    this.includedSwitcher = includedSwitcher;
    this.previewFrame = previewFrame;
    this.scrollBlockInfo = scrollBlockInfo;
    this.secondIcon = secondIcon;
    this.secondText = secondText;
    this.windowScreen = windowScreen;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root is neither attached nor given layout parameters from one.
   */
  public static MainActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MainActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is needed only for layout parameters here, but addView below requires it to be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MainActivityBinding bind(View rootView) {
    int id;
    // Leaving this block early reports the id of the first missing view.
    missingId: {
      id = R.id.blur_mask;
      FrameLayout blurMask = ViewBindings.findChildViewById(rootView, id);
      if (blurMask == null) {
        break missingId;
      }

      id = R.id.main_first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      // The root is cast between lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException only after blur_mask and main_first_text were found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.first_icon;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.scroll_block_info;
      ConstraintLayout scrollBlockInfo = ViewBindings.findChildViewById(rootView, id);
      if (scrollBlockInfo == null) {
        break missingId;
      }

      id = R.id.second_icon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.preview_frame;
      FrameLayout previewFrame = ViewBindings.findChildViewById(rootView, id);
      if (previewFrame == null) {
        break missingId;
      }

      id = R.id.included_switcher;
      // The include's view is fetched as a plain View and handed to SwitcherLayoutBinding.bind,
      // which binds the views inside it; if the include itself is missing, the break leaves id set
      // to included_switcher.
      View includedSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (includedSwitcher == null) {
        break missingId;
      }
      SwitcherLayoutBinding binding_includedSwitcher = SwitcherLayoutBinding.bind(includedSwitcher);

      id = R.id.window_screen;
      FrameLayout windowScreen = ViewBindings.findChildViewById(rootView, id);
      if (windowScreen == null) {
        break missingId;
      }

      // container is passed twice, once as rootView and once as the container field.
      return new MainActivityBinding(container, blurMask, firstText, container, bottomNavigation,
          firstIcon, scrollBlockInfo, secondIcon, secondText, previewFrame,
          binding_includedSwitcher, windowScreen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
