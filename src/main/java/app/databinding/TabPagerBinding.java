/*
 * Binds the tab_pager layout: a title, a MagicIndicator, a ViewPager2, and controls, a nested
 * ErrorPageBinding built from the pager_controls child. Both inflate overloads end in bind. bind
 * looks up the children in field order, binds the controls child as soon as it is found, and
 * throws naming the first id it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selsator.livewallpaper.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Holds the views of R.layout.tab_pager. bind either fills every field or throws, so no field is
 * null once constructed through it.
 */
public final class TabPagerBinding implements ViewBinding {
  public final RelativeLayout rootView;

  public final TextView title;

  public final MagicIndicator tabIndicator;

  /**
   * controls is a binding, not a view. It is built from the view with id pager_controls.
   */
  public final ErrorPageBinding controls;

  public final ViewPager2 pager;

  public TabPagerBinding(RelativeLayout rootView, TextView title,
      MagicIndicator tabIndicator, ErrorPageBinding controls,
      ViewPager2 pager) {
    this.rootView = rootView;
    this.title = title;
    this.tabIndicator = tabIndicator;
    this.controls = controls;
    this.pager = pager;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static TabPagerBinding inflate(LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the root unattached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  public static TabPagerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the RelativeLayout root that bind needs. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.tab_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TabPagerBinding bind(View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // id tracks the current lookup. If pager_title and tab_indicator are found but
      // pager_controls is not, the message names pager_controls, and view_pager is never looked
      // up.
      id = R.id.pager_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tab_indicator;
      MagicIndicator tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = R.id.pager_controls;
      View controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }
      // ErrorPageBinding.bind runs before view_pager is looked up. Anything it throws leaves this
      // method first and is not caught by the missingId label.
      ErrorPageBinding binding_controls = ErrorPageBinding.bind(controls);

      id = R.id.view_pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Reached only when all four lookups and the nested bind succeeded. The cast throws
      // ClassCastException if the root is not a RelativeLayout.
      return new TabPagerBinding((RelativeLayout) rootView, title, tabIndicator, binding_controls,
          pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
