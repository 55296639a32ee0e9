/*
 * Gives typed access to the views of the card_item3 layout, whose root is a FrameLayout holding a
 * title TextView, a content FrameLayout and a CardView. inflate builds the view tree and passes it
 * to bind. bind can also be called directly on a tree that is already inflated. bind finds each
 * child by ID in a fixed order and stops at the first one it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class CardItemBinding3 implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final CardView card;

  public CardItemBinding3(@NonNull FrameLayout rootView, @NonNull TextView title,
      @NonNull FrameLayout content, @NonNull CardView card) {
    this.rootView = rootView;
    this.title = title;
    this.content = content;
    this.card = card;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false means a non-null parent still supplies layout params, but the
    // call returns the card root instead of the parent. Attaching is done by hand afterwards, and
    // it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.card_item3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding3 bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return, and id keeps the ID of the lookup that
    // failed. For example, if the title is found but content is not, the message names
    // card_item_content.
    missingId: {
      id = R.id.card_item_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.card_item_content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.card_item_card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
      return new CardItemBinding3((FrameLayout) rootView, title, content, card);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
