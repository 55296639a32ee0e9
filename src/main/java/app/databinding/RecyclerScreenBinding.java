/*
 * Binds one inflated screen layout to typed view references. inflate builds the view tree from its
 * layout resource and passes the root to bind. bind looks up seven required child views by id and
 * wraps them, with the root, in an immutable holder. Callers then use the public final fields
 * instead of repeated lookups, and getRoot gives the view to attach or set as content. A missing
 * child stops binding with an exception that names the absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.common.ui.FitSystemWindowFrameLayout;

public final class RecyclerScreenBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts it to FitSystemWindowFrameLayout only after every child
   * has been found, so a layout with another root type fails with ClassCastException, not with the
   * missing-view message.
   */
  public final FitSystemWindowFrameLayout rootView;

  public final TextView appNameTv;

  public final LinearLayout emptyView;

  public final RecyclerView headerAppRecycler;

  public final ImageView iconIv;

  public final ConstraintLayout mainContent;

  public final RecyclerView mainRecycler;

  public final TextView versionTv;

  public RecyclerScreenBinding(FitSystemWindowFrameLayout rootView,
      TextView appNameTv, LinearLayout emptyView,
      RecyclerView headerAppRecycler, ImageView iconIv,
      ConstraintLayout mainContent, RecyclerView mainRecycler,
      TextView versionTv) {
    this.rootView = rootView;
    this.appNameTv = appNameTv;
    this.emptyView = emptyView;
    this.headerAppRecycler = headerAppRecycler;
    this.iconIv = iconIv;
    this.mainContent = mainContent;
    this.mainRecycler = mainRecycler;
    this.versionTv = versionTv;
  }

  /**
   * The covariant return type lets callers use the root as a FitSystemWindowFrameLayout without a
   * cast.
   */
  @Override
  public FitSystemWindowFrameLayout getRoot() {
    return rootView;
  }

  public static RecyclerScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root itself rather
    // than parent, while a non-null parent still supplies layout params. When attachToParent is
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dmk4po9a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecyclerScreenBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each step stores its id before searching, so a break leaves id holding the first missing
    // view. If both emptyView and versionTv are absent, the message names only emptyView's id.
    missingId: {
      id = R.id.po2;
      TextView appNameTv = ViewBindings.findChildViewById(rootView, id);
      if (appNameTv == null) {
        break missingId;
      }

      id = R.id.o367zarevZf;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.mij87tn03x;
      RecyclerView headerAppRecycler = ViewBindings.findChildViewById(rootView, id);
      if (headerAppRecycler == null) {
        break missingId;
      }

      id = R.id.Zf;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.kwqv1ta;
      ConstraintLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.h8adtu;
      RecyclerView mainRecycler = ViewBindings.findChildViewById(rootView, id);
      if (mainRecycler == null) {
        break missingId;
      }

      id = R.id.tm97Z0;
      TextView versionTv = ViewBindings.findChildViewById(rootView, id);
      if (versionTv == null) {
        break missingId;
      }

      return new RecyclerScreenBinding((FitSystemWindowFrameLayout) rootView, appNameTv,
          emptyView, headerAppRecycler, iconIv, mainContent, mainRecycler, versionTv);
    }
    // Turns the numeric id into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
