/*
 * Binds the pager_tabs layout: bind finds a title text, a ViewPager2, a MagicIndicator and an
 * included error page by id, wraps the last in ErrorPageBinding, casts the root to RelativeLayout
 * and keeps them in public final fields. Both inflate overloads end in bind, which throws at the
 * first missing id instead of returning a partial binding.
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

public final class PagerTabsBinding implements ViewBinding {
  public final RelativeLayout rootView;

  public final MagicIndicator indicator;

  /**
   * A nested binding for the included error page, not a plain view; its children are reached
   * through it.
   */
  public final ErrorPageBinding includedErrorPage;

  public final ViewPager2 viewPager;

  public final TextView viewPageTitle;

  /**
   * The order here is title, pager, indicator, error page, unlike the field declarations.
   */
  public PagerTabsBinding(RelativeLayout rootView, TextView viewPageTitle, ViewPager2 viewPager,
      MagicIndicator indicator, ErrorPageBinding includedErrorPage) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.includedErrorPage = includedErrorPage;
    this.viewPager = viewPager;
    this.viewPageTitle = viewPageTitle;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static PagerTabsBinding inflate(LayoutInflater inflater) {
    // A null parent with attach false, so no parent is touched.
    return inflate(inflater, null, false);
  }

  public static PagerTabsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pager_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PagerTabsBinding bind(View rootView) {
    int id;
    // Leaving this block early reports the id of the first missing view.
    missingId: {
      id = R.id.view_page_title;
      TextView viewPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewPageTitle == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.indicator;
      MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.included_error_page;
      // The include is found as a plain View and bound with ErrorPageBinding.bind; if the include
      // itself is missing, id still names included_error_page.
      View includedErrorPage = ViewBindings.findChildViewById(rootView, id);
      if (includedErrorPage == null) {
        break missingId;
      }
      ErrorPageBinding binding_includedErrorPage = ErrorPageBinding.bind(includedErrorPage);

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new PagerTabsBinding((RelativeLayout) rootView, viewPageTitle, viewPager, indicator,
          binding_includedErrorPage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
