/*
 * Binds a section layout under a RelativeLayout root, with a frame container, a nested panel, a
 * header text and a RecyclerView. The nested panel is found as a plain view and handed to
 * DualPanelBinding.bind, so this holder stores a binding object rather than that view. bind checks
 * the children in a fixed order and fails on the first absent id. inflate passes it the freshly
 * inflated root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class RecyclerSectionBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout container;

  /**
   * Holds the result of DualPanelBinding.bind on the child found under its id, not the child view
   * itself.
   */
  @NonNull
  public final DualPanelBinding innerItem;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final RecyclerView recyclerView;

  public RecyclerSectionBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout container, @NonNull DualPanelBinding innerItem,
      @NonNull TextView headerText, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.container = container;
    this.innerItem = innerItem;
    this.headerText = headerText;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind receives the section root rather than the parent.
    View root = inflater.inflate(R.layout.vbZjr43, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerSectionBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported in the exception.
    int id;
    missingId: {
      id = R.id.vr14o;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tortarix;
      View innerItem = ViewBindings.findChildViewById(rootView, id);
      if (innerItem == null) {
        break missingId;
      }
      // The nested bind runs before the header and list lookups, so any exception it throws
      // surfaces first, even if those later views are also absent.
      DualPanelBinding binding_innerItem = DualPanelBinding.bind(innerItem);

      id = R.id.j4ahstyui12;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.stec1no;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // By this point all four lookups have succeeded; the root must still be a RelativeLayout for
      // the cast.
      return new RecyclerSectionBinding((RelativeLayout) rootView, container, binding_innerItem,
          headerText, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
