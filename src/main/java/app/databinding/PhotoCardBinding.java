/*
 * Binds the photo_card layout, whose root is a CardView. The root CardView fills both the rootView
 * and innerCard fields. bind casts the root first, then finds the container, frame, three image
 * views and a text view by ID in that order. inflate builds the layout and hands it to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class PhotoCardBinding implements ViewBinding {
  /**
   * Refers to the same CardView object as innerCard, because bind passes that one reference for
   * both.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final CardView innerCard;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final TextView text;

  /**
   * Stores references only; nothing here requires rootView and innerCard to differ, and bind
   * passes the same card for both.
   */
  public PhotoCardBinding(@NonNull CardView rootView, @NonNull CardView innerCard,
      @NonNull LinearLayout container, @NonNull FrameLayout frame, @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo, @NonNull ImageView imageThree, @NonNull TextView text) {
    this.rootView = rootView;
    this.innerCard = innerCard;
    this.container = container;
    this.frame = frame;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.text = text;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent can supply layout params; the root is added to parent
    // only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.photo_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoCardBinding bind(@NonNull View rootView) {
    // Records the ID being looked up, so after a break the message names the missing view.
    int id;
    // The CardView cast comes before any lookup, so a root that is not a CardView fails with
    // ClassCastException instead of the missing-ID message.
    missingId: {
      // The root card itself is also exposed as the inner card.
      CardView innerCard = (CardView) rootView;

      id = R.id.photo_card_container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.photo_card_frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // The three images are looked up in the order one, two, three; if several are absent, only
      // the first in that order is reported.
      id = R.id.photo_card_image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.photo_card_image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.photo_card_image_three;
      ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.photo_card_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // innerCard is passed twice, so the rootView and innerCard fields point to the same object,
      // and changes made through one are seen through the other.
      return new PhotoCardBinding(innerCard, innerCard, container, frame, imageOne,
          imageTwo, imageThree, text);
    }
    // Reached only by a break; a missing frame leaves id at R.id.photo_card_frame, so the message
    // ends in id/photo_card_frame.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
