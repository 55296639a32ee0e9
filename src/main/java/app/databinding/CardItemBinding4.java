/*
 * Holds typed references to a card layout's root FrameLayout and the four views inside it, so
 * callers reach them without repeated lookups. inflate builds the layout and can attach it to a
 * parent, then hands the root to bind. bind looks up each child by ID in a fixed order. It returns
 * a filled binding, or throws naming the first ID it could not find.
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

public final class CardItemBinding4 implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView label;

  @NonNull
  public final LinearLayout infoRow;

  @NonNull
  public final FrameLayout thumbnailContainer;

  public CardItemBinding4(@NonNull FrameLayout rootView, @NonNull CardView cardView,
      @NonNull TextView label, @NonNull FrameLayout thumbnailContainer,
      @NonNull LinearLayout infoRow) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.label = label;
    this.infoRow = infoRow;
    this.thumbnailContainer = thumbnailContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from the parent without
    // attaching the view, so attaching stays the caller's choice below. When attachToParent is
    // true, parent must be non-null or addView cannot be reached.
    View root = inflater.inflate(R.layout.cardItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding4 bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // Any failed lookup breaks out of this block straight to the throw after it, so only a
    // complete set of four views reaches the return.
    missingId: {
      id = R.id.cardItemCard;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cardItemLabel;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.cardItemThumbnailContainer;
      FrameLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      id = R.id.cardItemInfoRow;
      LinearLayout infoRow = ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so bind only accepts a view whose root is a FrameLayout;
      // any other root type fails with a ClassCastException.
      return new CardItemBinding4((FrameLayout) rootView, cardView, label, thumbnailContainer,
          infoRow);
    }
    // For example, if the label lookup fails, id still holds R.id.cardItemLabel, and the message
    // ends with that resource's name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
