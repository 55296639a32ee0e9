/*
 * Binds the search layout: inflate creates it and bind finds the MagicIndicator and the ViewPager2
 * before casting the root to LinearLayout. The binding only holds the two views; linking indicator
 * tabs to pager pages is not done here.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selsator.livewallpaper.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Holds the views of R.layout.search: the search result tabs and their pager.
 */
public final class SearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ViewPager2 pager;

  public SearchBinding(@NonNull LinearLayout rootView, @NonNull MagicIndicator magicIndicator,
      @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.magicIndicator = magicIndicator;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent drops the root's layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout params; the add runs afterward on request and needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The indicator is searched first, so when both are missing the error names magic_indicator.
      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new SearchBinding((LinearLayout) rootView, magicIndicator, pager);
    }
    // Turns the failing id into a readable resource name, e.g.
    // com.selsator.livewallpaper:id/pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
