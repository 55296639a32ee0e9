/*
 * Binds a screen built from top and middle RelativeLayouts, a content FrameLayout and a bottom
 * LinearLayout, plus title, label, footer and value texts and an icon, all beneath a FrameLayout
 * root. The one-argument inflate delegates to the three-argument form, which inflates the layout
 * and calls bind. bind resolves the nine children in sequence and builds the binding, or throws a
 * NullPointerException naming the first ID it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class MultiLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final RelativeLayout middleLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final TextView footerView;

  @NonNull
  public final TextView valueView;

  @NonNull
  public final ImageView iconView;

  /**
   * Parameters follow bind's lookup order: title, top, middle, label, content, bottom, icon,
   * footer, value. The fields are declared in another order, so positional calls must use this
   * one.
   */
  public MultiLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView titleView,
      @NonNull RelativeLayout topLayout, @NonNull RelativeLayout middleLayout,
      @NonNull TextView labelView, @NonNull FrameLayout contentLayout,
      @NonNull LinearLayout bottomLayout, @NonNull ImageView iconView,
      @NonNull TextView footerView, @NonNull TextView valueView) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.contentLayout = contentLayout;
    this.topLayout = topLayout;
    this.middleLayout = middleLayout;
    this.titleView = titleView;
    this.labelView = labelView;
    this.footerView = footerView;
    this.valueView = valueView;
    this.iconView = iconView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the root is detached and takes no layout params from
    // any container; to be shown, it has to be added to a parent by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the root is added to parent after inflation, and bind still
    // runs on the root rather than on parent.
    View root = inflater.inflate(R.layout.oqjz4Zr95iy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Nine lookups share one id variable, and after a break it holds the failing ID. For example,
    // if the first six are found and the icon is missing, the message names the icon's ID and the
    // footer and value lookups are skipped.
    missingId: {
      id = R.id.nazj0hvq;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.xlibfZ4up;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.lsx8bcZ;
      RelativeLayout middleLayout = ViewBindings.findChildViewById(rootView, id);
      if (middleLayout == null) {
        break missingId;
      }

      id = R.id.q20xm4lkf;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.mkfn7w;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.Zn52z1hji;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.ty;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.vmhky35xro;
      TextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = R.id.qvc5t;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      return new MultiLayoutBinding((FrameLayout) rootView, titleView, topLayout, middleLayout,
          labelView, contentLayout, bottomLayout, iconView, footerView, valueView);
    }
    // getResourceName turns the numeric ID into its resource entry name, so the exception message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
