/*
 * Binds a card-style layout with a scrolling content area to eleven typed references: the root
 * plus ten required children, including a card, a nested scroll view, a list and a title bar.
 * inflate creates the tree from its layout resource and always passes the root to bind. bind
 * searches for each child in a fixed order and builds the holder only if all of them are present.
 * Otherwise it throws an exception that names the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.common.ui.FitSystemWindowFrameLayout;
import com.selsator.livewallpaper.common.ui.TitleBar;

public final class ScrollCardBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to FitSystemWindowFrameLayout after all ten child
   * lookups succeed.
   */
  public final FitSystemWindowFrameLayout rootView;

  public final TextView appNameTv;

  public final CardView cardLayout;

  public final NestedScrollView contentRoot;

  public final TextView infoTv;

  public final ImageView iconIv;

  /**
   * This FrameLayout is found under an id that TitleCardBinding uses for a CardView. Each bind
   * searches only its own tree, so one id can carry different view types in different layouts.
   */
  public final FrameLayout items;

  public final LinearLayout itemsLayout;

  public final RecyclerView itemsList;

  public final TitleBar titleBar;

  public final TextView versionTv;

  public ScrollCardBinding(FitSystemWindowFrameLayout rootView,
      TextView appNameTv, CardView cardLayout,
      NestedScrollView contentRoot, TextView infoTv,
      ImageView iconIv, FrameLayout items,
      LinearLayout itemsLayout, RecyclerView itemsList,
      TitleBar titleBar, TextView versionTv) {
    this.rootView = rootView;
    this.appNameTv = appNameTv;
    this.cardLayout = cardLayout;
    this.contentRoot = contentRoot;
    this.infoTv = infoTv;
    this.iconIv = iconIv;
    this.items = items;
    this.itemsLayout = itemsLayout;
    this.itemsList = itemsList;
    this.titleBar = titleBar;
    this.versionTv = versionTv;
  }

  @Override
  public FitSystemWindowFrameLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container from which to build layout params, so the
   * root's own layout attributes take effect only once a container assigns params.
   */
  public static ScrollCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ScrollCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The tree is never attached during inflation, so the view returned is always the layout root.
    // attachToParent then adds it to parent explicitly, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.nazj0hvq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ScrollCardBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Ten lookups run in declaration order, and the first null skips the rest. With appNameTv
    // present and cardLayout absent, id still holds cardLayout's id when the block exits.
    missingId: {
      id = R.id.yckdshgf134;
      TextView appNameTv = ViewBindings.findChildViewById(rootView, id);
      if (appNameTv == null) {
        break missingId;
      }

      id = R.id.sohyz4;
      CardView cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.lwu9gr;
      NestedScrollView contentRoot = ViewBindings.findChildViewById(rootView, id);
      if (contentRoot == null) {
        break missingId;
      }

      id = R.id.fzo;
      TextView infoTv = ViewBindings.findChildViewById(rootView, id);
      if (infoTv == null) {
        break missingId;
      }

      id = R.id.i3w;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.xykozp76;
      FrameLayout items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      id = R.id.ux7;
      LinearLayout itemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemsLayout == null) {
        break missingId;
      }

      id = R.id.b7lumni35de;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.q2e6t0lpy;
      // The same title bar id appears in TitleCardBinding. A view that has this id but is not a
      // TitleBar throws ClassCastException at this assignment instead of being reported as
      // missing.
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tdx8j30hm75;
      TextView versionTv = ViewBindings.findChildViewById(rootView, id);
      if (versionTv == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null, so none of the public fields is ever
      // null. Arguments follow the constructor's parameter order exactly.
      return new ScrollCardBinding((FitSystemWindowFrameLayout) rootView, appNameTv, cardLayout,
          contentRoot, infoTv, iconIv, items, itemsLayout, itemsList, titleBar, versionTv);
    }
    // Converts the stored id to its resource name for the message, then throws
    // NullPointerException so callers see which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
