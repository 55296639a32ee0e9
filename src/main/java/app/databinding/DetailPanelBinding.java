/*
 * Wraps a detail panel: a header, content and footer containers, label, value, hint and status
 * texts, and an icon beneath a FrameLayout root. No inflate method is offered, so callers obtain
 * the root view themselves and pass it to bind. bind resolves all eight children in sequence and
 * constructs the binding. If one is absent, it throws a NullPointerException naming that ID.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class DetailPanelBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView headerView;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final TextView valueView;

  @NonNull
  public final TextView hintView;

  @NonNull
  public final TextView statusView;

  @NonNull
  public final ImageView iconView;

  /**
   * Arguments follow bind's lookup order (header, content, footer, then the four texts and the
   * icon), which differs from the field declaration order.
   */
  public DetailPanelBinding(@NonNull FrameLayout rootView, @NonNull TextView headerView,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout footerLayout,
      @NonNull TextView labelView, @NonNull TextView valueView, @NonNull TextView hintView,
      @NonNull TextView statusView, @NonNull ImageView iconView) {
    this.rootView = rootView;
    this.footerLayout = footerLayout;
    this.contentLayout = contentLayout;
    this.headerView = headerView;
    this.labelView = labelView;
    this.valueView = valueView;
    this.hintView = hintView;
    this.statusView = statusView;
    this.iconView = iconView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailPanelBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so it stays readable after a break, where it names
    // the lookup that failed.
    int id;
    missingId: {
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, so an ID placed on the root would not satisfy any of these lookups.
      id = R.id.r96vb5;
      TextView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.ulhz16o2pbd9;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.ocp8vjng;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.d46;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.oa5khwc3qe0r;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      id = R.id.sbdt42f;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.g3lk;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.q5lmi8yh9bc;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all eight children resolve, so a wrong root
      // type surfaces as ClassCastException rather than as the missing-ID message.
      return new DetailPanelBinding((FrameLayout) rootView, headerView, contentLayout, footerLayout,
          labelView, valueView, hintView, statusView, iconView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
