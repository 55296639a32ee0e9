/*
 * Gives typed, final references to the views of a list-item layout whose root is an
 * AlphaLinearLayout: title and subtitle text views and left and right icons. inflate always ends
 * by calling bind on the new root, and bind either returns a binding with every field set or
 * throws, so a constructed binding never holds a null view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.common.ui.alphaview.AlphaLinearLayout;

public final class AlphaListItemBinding implements ViewBinding {
  @NonNull
  public final AlphaLinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconLeft;

  @NonNull
  public final ImageView iconRight;

  @NonNull
  public final TextView subtitleText;

  public AlphaListItemBinding(@NonNull AlphaLinearLayout rootView, @NonNull TextView titleText,
      @NonNull ImageView iconLeft, @NonNull ImageView iconRight, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public AlphaLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlphaListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the root gets layout params from the parent
    // while the inflater still returns that root rather than the parent, which bind then casts.
    View root = inflater.inflate(R.layout.v0lkZs, parent, false);
    // A true flag needs a non-null parent, since addView is called on it unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlphaListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first child not found;
    // if the title is found but the left icon is not, the message names the left icon and later
    // children are never searched.
    missingId: {
      id = R.id.Z2ewh8654z;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.zxk7dbt50i;
      ImageView iconLeft = ViewBindings.findChildViewById(rootView, id);
      if (iconLeft == null) {
        break missingId;
      }

      id = R.id.vZl;
      ImageView iconRight = ViewBindings.findChildViewById(rootView, id);
      if (iconRight == null) {
        break missingId;
      }

      id = R.id.yh1Zw46fdc;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new AlphaListItemBinding((AlphaLinearLayout) rootView, titleText, iconLeft, iconRight,
          subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
