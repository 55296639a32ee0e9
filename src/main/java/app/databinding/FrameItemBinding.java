/*
 * Binds a framed list item holding an inner panel, a title and a divider under a FrameLayout root.
 * inflate builds the item and calls bind. bind requires all three children and otherwise throws a
 * NullPointerException naming the first missing ID.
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

public final class FrameItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final FrameLayout panelLayout;

  @NonNull
  public final TextView titleView;

  /**
   * Takes panel, title and divider in bind's lookup order, while the fields list the divider
   * first.
   */
  public FrameItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout panelLayout,
      @NonNull TextView titleView, @NonNull View dividerView) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.panelLayout = panelLayout;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back unattached even when a parent is given, so its layout params suit
    // parent's type; addView below attaches it only on request.
    View root = inflater.inflate(R.layout.bicZmwpt7g, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.g9wf2zmt3;
      FrameLayout panelLayout = ViewBindings.findChildViewById(rootView, id);
      if (panelLayout == null) {
        break missingId;
      }

      id = R.id.yms2vf1l;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.d8smfg9Zk;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The FrameLayout cast matches the layout's root type; any other root throws
      // ClassCastException here.
      return new FrameItemBinding((FrameLayout) rootView, panelLayout, titleView, dividerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
