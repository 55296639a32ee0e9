/*
 * Binds the recycler_page layout: three TextViews, an HCustomRecyclerView and an ImageView. Either
 * inflate overload inflates the tree detached, adds it to the parent only when asked, and hands it
 * to bind. bind looks the children up in field order and throws naming the first id it cannot
 * find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.common.ui.HCustomRecyclerView;

/**
 * Binds R.layout.recycler_page. The header, list, empty text, arrow and footer are all required,
 * so a layout lacking any one of them fails in bind.
 */
public final class RecyclerPageBinding implements ViewBinding {
  public final RelativeLayout rootView;

  public final TextView header;

  /**
   * A view with id recycler_view that is not an HCustomRecyclerView fails with ClassCastException
   * in bind, not with the missing-view exception.
   */
  public final HCustomRecyclerView recyclerView;

  public final TextView emptyText;

  public final ImageView arrow;

  public final TextView footer;

  public RecyclerPageBinding(RelativeLayout rootView, TextView header,
      HCustomRecyclerView recyclerView, TextView emptyText,
      ImageView arrow, TextView footer) {
    this.rootView = rootView;
    this.header = header;
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
    this.arrow = arrow;
    this.footer = footer;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static RecyclerPageBinding inflate(LayoutInflater inflater) {
    // A null parent with attachToParent false gives an unattached root with no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  public static RecyclerPageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's RelativeLayout, which bind needs. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecyclerPageBinding bind(View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // id tracks the current lookup. If header_text is found but recycler_view is not, the
      // message names recycler_view, and empty_text, arrow_icon and footer_text are never looked
      // up.
      id = R.id.header_text;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      HCustomRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.arrow_icon;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new RecyclerPageBinding((RelativeLayout) rootView, header, recyclerView, emptyText,
          arrow, footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
