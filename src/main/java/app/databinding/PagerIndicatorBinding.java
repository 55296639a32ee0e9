/*
 * Binds the pager_indicator layout: a RelativeLayout with a title, a ViewPager2, a MagicIndicator,
 * and an included error page. bind resolves the three direct views by ID. It then finds the
 * include's root and delegates it to ErrorPageBinding.bind, so the error page is reached through a
 * nested binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selsator.livewallpaper.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class PagerIndicatorBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final MagicIndicator indicator;

  /**
   * The included error page is held as its own binding object, so its views are reached as
   * included.<field> rather than through this class.
   */
  @NonNull
  public final ErrorPageBinding included;

  public PagerIndicatorBinding(@NonNull RelativeLayout rootView, @NonNull TextView title,
      @NonNull ViewPager2 pager, @NonNull MagicIndicator indicator,
      @NonNull ErrorPageBinding included) {
    this.rootView = rootView;
    this.title = title;
    this.pager = pager;
    this.indicator = indicator;
    this.included = included;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with a null parent, so the result is detached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached and added only when attachToParent is true; parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.pager_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerIndicatorBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so the failure message names the view that was
    // absent.
    int id;
    missingId: {
      id = R.id.pager_indicator_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.pager_indicator_pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pager_indicator_indicator;
      MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.pager_indicator_included;
      // The include is first found as a plain View by its include ID; only its presence is checked
      // here.
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      // Delegates binding of the included subtree; an exception raised inside this call comes from
      // ErrorPageBinding, not from the missing-ID path below.
      ErrorPageBinding binding_included = ErrorPageBinding.bind(included);

      return new PagerIndicatorBinding((RelativeLayout) rootView, title, pager, indicator,
          binding_included);
    }
    // Reached only by a break, for example when the pager is absent, which leaves id at
    // R.id.pager_indicator_pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
