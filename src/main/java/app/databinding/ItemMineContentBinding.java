/*
 * Binds the collection card layout: inflate builds it and bind resolves the cover background, the
 * cover and the first button, in that order, before casting the root frame. Any id absent from the
 * tree ends the lookup at once and throws, naming that id, so every field of a finished binding is
 * non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

/**
 * Holds the views of R.layout.item_mine_content: a collection card: cover and its background and the preview button.
 */
public final class ItemMineContentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivCoverBg;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView firstButton;

  public ItemMineContentBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCoverBg,
      @NonNull ImageView ivCover, @NonNull ImageView firstButton) {
    this.rootView = rootView;
    this.ivCoverBg = ivCoverBg;
    this.ivCover = ivCover;
    this.firstButton = firstButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMineContentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the card without the layout_ attributes declared on its root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMineContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params; attaching is done afterward, and requires parent
    // to be non-null when requested.
    View root = inflater.inflate(R.layout.item_mine_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMineContentBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup; after the break it holds the one that failed.
    int id;
    missingId: {
      id = R.id.iv_cover_bg;
      ImageView ivCoverBg = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverBg == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.first_button;
      ImageView firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      // Throws ClassCastException when the layout's root is not a FrameLayout.
      return new ItemMineContentBinding((FrameLayout) rootView, ivCoverBg, ivCover, firstButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
