/*
 * Binds a fitted root frame layout to six children: a content frame, a message text, a
 * ConstraintLayout, a SwipeRefreshLayout, a RecyclerView and a title bar. Both inflate overloads
 * inflate detached, add the root to a parent only when asked, and then call bind. bind resolves
 * the children in a fixed order and throws on the first absent one, naming its resource, so a
 * returned binding always holds all six views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.common.ui.FitSystemWindowFrameLayout;
import com.selsator.livewallpaper.common.ui.TitleBar;

public final class SwipeListBinding implements ViewBinding {
  @NonNull
  public final FitSystemWindowFrameLayout rootView;

  /**
   * Looked up by R.id.mgvz4r, which IndicatorPagerBinding also reads as a FrameLayout.
   */
  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Looked up by R.id.lwu9gr, which IndicatorPagerBinding reads as a LinearLayout. This binding
   * only matches a layout where that ID is a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * Looked up by R.id.v195a, not by the R.id.q2e6t0lpy used for the title bars in
   * FragmentScreenBinding and IndicatorPagerBinding.
   */
  @NonNull
  public final TitleBar titleBar;

  public SwipeListBinding(@NonNull FitSystemWindowFrameLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull TextView messageText,
      @NonNull ConstraintLayout containerLayout, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull RecyclerView recyclerView, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.messageText = messageText;
    this.containerLayout = containerLayout;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public FitSystemWindowFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeListBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root without layout params from a parent. The caller is responsible for
    // adding it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwipeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root, which bind casts
    // to FitSystemWindowFrameLayout.
    View root = inflater.inflate(R.layout.k8h6j, parent, false);
    // Setting attachToParent to true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeListBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order content frame, message, container, refresh layout, list, title
    // bar. id is reset before each search, so it names the first view that came back null.
    missingId: {
      id = R.id.mgvz4r;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.xnc0Z;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.lwu9gr;
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.tsn0;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.icylb6zomder;
      // The list is searched from the root rather than from refreshLayout, so it is found wherever
      // it sits beneath the root.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.v195a;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // If the root is not a FitSystemWindowFrameLayout, this cast throws ClassCastException.
      return new SwipeListBinding((FitSystemWindowFrameLayout) rootView, contentFrame, messageText,
          containerLayout, refreshLayout, recyclerView, titleBar);
    }
    // Example: if R.id.tsn0 returns null, the message names R.id.tsn0, and the list and title bar
    // are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
