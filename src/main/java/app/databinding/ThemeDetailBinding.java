/*
 * Binds the theme detail layout: inflate builds it and bind finds the RecyclerView, then the
 * included bottom bar, and wraps that bar in a nested DualPanelBinding. The nested binding lets
 * callers reach the bar's views through bottomOperation instead of searching for them. The first
 * absent id throws with its name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

/**
 * Holds the views of R.layout.theme_detail: the theme widget list and the included unlock bar.
 */
public final class ThemeDetailBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final DualPanelBinding bottomOperation;

  public ThemeDetailBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull DualPanelBinding bottomOperation) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.bottomOperation = bottomOperation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unapplied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true the root is added
    // afterward and parent must be non-null.
    View root = inflater.inflate(R.layout.theme_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.bottom_operation;
      // The include is fetched by its id as a plain View and then handed to DualPanelBinding.bind.
      View bottomOperationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomOperationView == null) {
        break missingId;
      }
      DualPanelBinding bottomOperation = DualPanelBinding.bind(bottomOperationView);

      // Casting the root to FrameLayout throws ClassCastException for any other root type.
      return new ThemeDetailBinding((FrameLayout) rootView, recyclerView, bottomOperation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
