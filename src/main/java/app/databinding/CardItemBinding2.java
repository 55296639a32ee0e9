/*
 * Holds typed references to the card_item2 layout's CardView root and three of its children, so
 * callers avoid repeated lookups. inflate builds the layout detached, adds it to the parent when
 * asked, and hands the root to bind. bind resolves each child id in a fixed order and either
 * builds the binding or throws, naming the first id it could not find. The fields are final and
 * set once, so a binding always refers to the tree it was bound to.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

/**
 * Binds card_item2 under a CardView root. Only the three-argument inflate exists, so callers always
 * pass a parent or an explicit null.
 */
public final class CardItemBinding2 implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView iconImage;

  public CardItemBinding2(@NonNull CardView rootView, @NonNull LinearLayout contentLayout,
      @NonNull Button actionButton, @NonNull ImageView iconImage) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return the layout's own root rather than
    // parent, which is what bind needs; parent still supplies layout params.
    View root = inflater.inflate(R.layout.card_item2, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding2 bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.card_content;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.card_action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.card_icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CardView, even after all three
      // children were found.
      return new CardItemBinding2((CardView) rootView, contentLayout, actionButton, iconImage);
    }
    // Names the first missing view, such as com.selsator.livewallpaper:id/card_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
