/*
 * Gives typed access to the views of a card-grid layout. The inflate overloads build the view tree
 * and hand it to bind. bind looks up each required child by ID, wraps the nested sub-panel in a
 * LoadingStateBinding, and stores everything in final fields. If any child is absent, binding
 * stops with a NullPointerException naming that ID, so a partly filled object is never returned.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class CardGridBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CardView cardView1;

  @NonNull
  public final CardView cardView2;

  @NonNull
  public final CardView cardView3;

  @NonNull
  public final FrameLayout panelLayout;

  @NonNull
  public final LinearLayout gridLayout;

  @NonNull
  public final LoadingStateBinding subPanel;

  @NonNull
  public final TextView titleView;

  public CardGridBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView,
      @NonNull FrameLayout panelLayout, @NonNull LoadingStateBinding subPanel,
      @NonNull LinearLayout gridLayout, @NonNull CardView cardView1,
      @NonNull CardView cardView2, @NonNull CardView cardView3) {
    this.rootView = rootView;
    this.cardView1 = cardView1;
    this.cardView2 = cardView2;
    this.cardView3 = cardView3;
    this.panelLayout = panelLayout;
    this.gridLayout = gridLayout;
    this.subPanel = subPanel;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for parent but
    // still return the layout's own root; attaching happens separately below. When attachToParent
    // is true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.dlyZ, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardGridBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id holding the first ID that was not
    // found. For example, if the title and panel are found but the sub-panel is not, the message
    // names the sub-panel ID and the remaining lookups never run.
    missingId: {
      id = R.id.yl7pdrziu2n;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.xykozp76;
      FrameLayout panelLayout = ViewBindings.findChildViewById(rootView, id);
      if (panelLayout == null) {
        break missingId;
      }

      id = R.id.Zrl7zj216eg;
      View subPanel = ViewBindings.findChildViewById(rootView, id);
      if (subPanel == null) {
        break missingId;
      }
      // The nested binding is built from the found view, so the sub-panel's own children are bound
      // before the grid and cards are looked up.
      LoadingStateBinding binding_subPanel = LoadingStateBinding.bind(subPanel);

      id = R.id.m4bezf5y;
      LinearLayout gridLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridLayout == null) {
        break missingId;
      }

      id = R.id.spv8r;
      CardView cardView1 = ViewBindings.findChildViewById(rootView, id);
      if (cardView1 == null) {
        break missingId;
      }

      id = R.id.xlirbm591;
      CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
      if (cardView2 == null) {
        break missingId;
      }

      id = R.id.gmqdeb;
      CardView cardView3 = ViewBindings.findChildViewById(rootView, id);
      if (cardView3 == null) {
        break missingId;
      }

      return new CardGridBinding((LinearLayout) rootView, titleView, panelLayout, binding_subPanel,
          gridLayout, cardView1, cardView2, cardView3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
