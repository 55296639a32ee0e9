/*
 * Wraps an inflated card_item layout so callers reach its root LinearLayout and six child views
 * through typed final fields instead of repeated lookups. Either inflate overload inflates the
 * layout and hands the root to bind, which resolves each child by id and builds the instance. bind
 * can also be called directly on a view inflated elsewhere.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class CardItemBinding5 implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it is given to LinearLayout, so a root of another
   * type fails there with a ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView thumbnailImage;

  public CardItemBinding5(@NonNull LinearLayout rootView, @NonNull ImageView iconImage,
      @NonNull Button actionButton, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull TextView durationText, @NonNull ImageView thumbnailImage) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.durationText = durationText;
    this.thumbnailImage = thumbnailImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding5 inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardItemBinding5 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater returns the layout's own root and never attaches it; the
    // parent, when given, only supplies layout params. Attaching is done below, so bind runs on
    // that same root either way.
    View root = inflater.inflate(R.layout.card_item, parent, false);
    // attachToParent true requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding5 bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup leaves its id in id and breaks out, skipping the rest; reaching the
    // return means all six were found.
    missingId: {
      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.card_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.card_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      return new CardItemBinding5((LinearLayout) rootView, iconImage, actionButton, titleText,
          subtitleText, durationText, thumbnailImage);
    }
    // getResourceName gives the full package:type/entry name of the id that failed, such as
    // thumbnail_image when only that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
