/*
 * Binds a fitted root frame layout to seven children: three container layouts, a title text, a
 * MagicIndicator, a title bar and a ViewPager2. Both inflate overloads produce a detached root,
 * attach it only when asked, and finish in bind. bind checks each child in a fixed order and
 * throws at the first one that is absent, naming its resource, so a returned binding always holds
 * all seven views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.common.ui.FitSystemWindowFrameLayout;
import com.selsator.livewallpaper.common.ui.TitleBar;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class IndicatorPagerBinding implements ViewBinding {
  @NonNull
  public final FitSystemWindowFrameLayout rootView;

  /**
   * Looked up by R.id.mgvz4r, the same ID that SwipeListBinding reads as its content frame.
   */
  @NonNull
  public final FrameLayout firstLayout;

  @NonNull
  public final FrameLayout secondLayout;

  @NonNull
  public final MagicIndicator indicator;

  /**
   * Shares R.id.q2e6t0lpy with the title bar in FragmentScreenBinding.
   */
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView titleText;

  /**
   * Looked up by R.id.lwu9gr, which SwipeListBinding reads as a ConstraintLayout. Each binding
   * therefore only matches its own layout.
   */
  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final ViewPager2 viewPager;

  public IndicatorPagerBinding(@NonNull FitSystemWindowFrameLayout rootView,
      @NonNull FrameLayout firstLayout, @NonNull FrameLayout secondLayout,
      @NonNull TextView titleText, @NonNull LinearLayout thirdLayout,
      @NonNull MagicIndicator indicator, @NonNull TitleBar titleBar,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.titleText = titleText;
    this.thirdLayout = thirdLayout;
    this.indicator = indicator;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FitSystemWindowFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicatorPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attaching, so the root comes back detached and without layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicatorPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root, and bind can
    // cast it. The parent only feeds layout params.
    View root = inflater.inflate(R.layout.i25, parent, false);
    // Passing true with a null parent fails at addView, so attaching needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicatorPagerBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in this order: first layout, second layout, title text, third layout,
    // indicator, title bar, pager. The error always names the earliest absent view in that order.
    missingId: {
      id = R.id.mgvz4r;
      FrameLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.pqid5bchr;
      FrameLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.lmrzcjqyf;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.lwu9gr;
      LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = R.id.eZy95v;
      // findChildViewById is generic, so the assignment casts. A view with this ID but of another
      // type throws ClassCastException instead of reaching the null check.
      MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.q2e6t0lpy;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.zyrocZe6;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // If the root is not a FitSystemWindowFrameLayout, this cast throws ClassCastException.
      return new IndicatorPagerBinding((FitSystemWindowFrameLayout) rootView, firstLayout,
          secondLayout, titleText, thirdLayout, indicator, titleBar, viewPager);
    }
    // Example: every lookup through the title bar succeeds but R.id.zyrocZe6 returns null. id
    // still holds R.id.zyrocZe6, and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
