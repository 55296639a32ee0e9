/*
 * Exposes the nine views of the card_layout layout as final fields. Callers either inflate through
 * one of the two overloads or pass an existing root straight to bind; both paths end in bind. bind
 * looks up each child in a fixed order and stops at the first one that is absent. The
 * single-argument inflate gives no parent, so the root is neither attached nor given parent layout
 * params.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

/**
 * Holds the views of R.layout.card_layout. bind either fills every field or throws, so none of
 * them is null.
 */
public final class CardLayoutBinding implements ViewBinding {
  /**
   * rootView is what getRoot returns; bind fills it by casting the view it was given.
   */
  public final LinearLayout rootView;

  public final Button firstButton;

  public final ImageView icon;

  public final Button secondButton;

  public final LinearLayout buttonRow;

  public final TextView label;

  public final CardView card;

  public final ImageView thumbnail;

  public final TextView subtitle;

  public CardLayoutBinding(LinearLayout rootView, Button firstButton,
      ImageView icon, Button secondButton, LinearLayout buttonRow,
      TextView label, CardView card, ImageView thumbnail,
      TextView subtitle) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.icon = icon;
    this.secondButton = secondButton;
    this.buttonRow = buttonRow;
    this.label = label;
    this.card = card;
    this.thumbnail = thumbnail;
    this.subtitle = subtitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static CardLayoutBinding inflate(LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the view unattached and without layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  public static CardLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root itself, which is the view bind
    // needs. Adding it to the parent afterwards keeps that. attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CardLayoutBinding bind(View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookups run in field order, and id always holds the id of the lookup in progress, so after
      // a break it names the first missing view. For example, if first_button is found but
      // card_icon is not, id is R.id.card_icon and the message ends with a name such as
      // "com.selsator.livewallpaper:id/card_icon". The later ids are never looked up.
      id = R.id.first_button;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.card_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.second_button;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.button_row;
      LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = R.id.card_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.card_thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.card_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new CardLayoutBinding((LinearLayout) rootView, firstButton, icon, secondButton,
          buttonRow, label, card, thumbnail, subtitle);
    }
    // getResourceName turns the numeric id into its "package:type/entry" name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
