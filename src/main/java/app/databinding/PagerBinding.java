/*
 * Binds a paged screen laid out in a LinearLayout: a title, a MagicIndicator and a ViewPager2.
 * Only the three-argument inflate exists; it builds the tree and calls bind. bind looks up the
 * title, indicator and pager in that order and builds the holder once all three are found. The
 * indicator and pager are only exposed here; nothing in this class links them.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selsator.livewallpaper.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class PagerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ViewPager2 pagerView;

  @NonNull
  public final TextView titleView;

  /**
   * Parameter order is title, indicator, pager, matching bind. The fields are assigned in another
   * order, which has no effect.
   */
  public PagerBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView,
      @NonNull MagicIndicator magicIndicator, @NonNull ViewPager2 pagerView) {
    this.rootView = rootView;
    this.magicIndicator = magicIndicator;
    this.pagerView = pagerView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false returns the layout root rather than the parent. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.rxm15uh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id breaks out to the error below.
    int id;
    missingId: {
      id = R.id.fc45lZv;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.eZy95v;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.zyrocZe6;
      ViewPager2 pagerView = ViewBindings.findChildViewById(rootView, id);
      if (pagerView == null) {
        break missingId;
      }

      return new PagerBinding((LinearLayout) rootView, titleView, magicIndicator, pagerView);
    }
    // Reached only through a break, so id holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
