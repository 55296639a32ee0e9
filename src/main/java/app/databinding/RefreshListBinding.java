/*
 * Binds the refreshable list layout: inflate builds it and bind looks up the SmartRefreshLayout,
 * the RecyclerView, the loading image and the included error page, in that order. The included
 * page is found as a plain View and then wrapped by ErrorPageBinding.bind, so errorPage.rootView
 * is that same view cast to PageLoadErrorView. A missing id throws with its name; a wrong root
 * type throws ClassCastException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selsator.livewallpaper.R;

/**
 * Holds the views of R.layout.refresh_list: a refreshable list with its loading image and the included error page.
 */
public final class RefreshListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final SmartRefreshLayout refresh;

  @NonNull
  public final RecyclerView rvHomeContent;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ErrorPageBinding errorPage;

  public RefreshListBinding(@NonNull FrameLayout rootView, @NonNull SmartRefreshLayout refresh,
      @NonNull RecyclerView rvHomeContent, @NonNull ImageView image,
      @NonNull ErrorPageBinding errorPage) {
    this.rootView = rootView;
    this.refresh = refresh;
    this.rvHomeContent = rvHomeContent;
    this.image = image;
    this.errorPage = errorPage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is separate from inflating; with attachToParent true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.refresh_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.refresh;
      SmartRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.rv_home_content;
      RecyclerView rvHomeContent = ViewBindings.findChildViewById(rootView, id);
      if (rvHomeContent == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.error_page;
      // The include's id is carried by its root, so it is fetched untyped and handed to the nested
      // binding.
      View errorPageView = ViewBindings.findChildViewById(rootView, id);
      if (errorPageView == null) {
        break missingId;
      }
      // ErrorPageBinding.bind casts without checking, so the included root must be a
      // PageLoadErrorView.
      ErrorPageBinding errorPage = ErrorPageBinding.bind(errorPageView);

      return new RefreshListBinding((FrameLayout) rootView, refresh, rvHomeContent, image, errorPage);
    }
    // Reached only through a break; id then names the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
