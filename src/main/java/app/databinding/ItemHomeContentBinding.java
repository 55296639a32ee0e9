/*
 * Binds the home card layout: inflate creates the card, optionally adds it to a parent, and bind
 * resolves five required children in a fixed order, cover background first and the second action
 * icon last. Each lookup stops at the first id not found and throws, so a card is never built with
 * a null view. The root frame is cast, not looked up, because ViewBindings.findChildViewById skips
 * the view it starts from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

/**
 * Holds the views of R.layout.item_home_content: a home wallpaper card: cover and its background, name, likes and the paid mark.
 */
public final class ItemHomeContentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivCoverBg;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView secondActionIcon;

  public ItemHomeContentBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCoverBg,
      @NonNull ImageView ivCover, @NonNull TextView detailText, @NonNull TextView subtitleText,
      @NonNull ImageView secondActionIcon) {
    this.rootView = rootView;
    this.ivCoverBg = ivCoverBg;
    this.ivCover = ivCover;
    this.detailText = detailText;
    this.subtitleText = subtitleText;
    this.secondActionIcon = secondActionIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater cannot turn the root's layout_ attributes into layout params,
    // so they are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params; the add happens afterward on request, so
    // attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.item_home_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Example: if both iv_cover_bg and detail_text are missing, the error names iv_cover_bg,
      // since it is searched first.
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

      id = R.id.detail_text;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.second_action_icon;
      ImageView secondActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondActionIcon == null) {
        break missingId;
      }

      return new ItemHomeContentBinding((FrameLayout) rootView, ivCoverBg, ivCover, detailText, subtitleText, secondActionIcon);
    }
    // getResourceName gives package:type/entry, e.g. com.selsator.livewallpaper:id/iv_cover, for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
