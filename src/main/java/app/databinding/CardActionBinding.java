/*
 * Holds typed references to one inflated card layout: a FrameLayout root plus a button, an icon
 * and three text views. Both inflate overloads build the view tree and pass its root to bind,
 * which finds each child by id and builds the holder. If a child is missing, bind throws an
 * exception naming that id, so a returned instance has every field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class CardActionBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button cardActionButton;

  @NonNull
  public final TextView cardDescriptionView;

  @NonNull
  public final ImageView cardIconView;

  @NonNull
  public final TextView cardSubtitleView;

  @NonNull
  public final TextView cardTitleView;

  /**
   * Arguments follow the order in which bind finds the views, not the order of the fields. Three
   * of them are TextView, so mixing up description, subtitle and title still compiles but wires
   * the wrong views.
   */
  public CardActionBinding(@NonNull FrameLayout rootView, @NonNull Button cardActionButton,
      @NonNull TextView cardDescriptionView, @NonNull ImageView cardIconView,
      @NonNull TextView cardSubtitleView, @NonNull TextView cardTitleView) {
    this.rootView = rootView;
    this.cardActionButton = cardActionButton;
    this.cardDescriptionView = cardDescriptionView;
    this.cardIconView = cardIconView;
    this.cardSubtitleView = cardSubtitleView;
    this.cardTitleView = cardTitleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardActionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root itself rather than the parent,
    // which is what bind needs; attaching is done by hand below. When attachToParent is true,
    // parent must be non-null because it is dereferenced.
    View root = inflater.inflate(R.layout.vhrd86, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardActionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id breaks out to the error below.
    int id;
    missingId: {
      id = R.id.ucog85qx0;
      Button cardActionButton = ViewBindings.findChildViewById(rootView, id);
      if (cardActionButton == null) {
        break missingId;
      }

      id = R.id.dhbqw1e62kZo;
      TextView cardDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (cardDescriptionView == null) {
        break missingId;
      }

      id = R.id.a931Zbg57eo;
      ImageView cardIconView = ViewBindings.findChildViewById(rootView, id);
      if (cardIconView == null) {
        break missingId;
      }

      id = R.id.vzos;
      TextView cardSubtitleView = ViewBindings.findChildViewById(rootView, id);
      if (cardSubtitleView == null) {
        break missingId;
      }

      id = R.id.bulrtcvfdm;
      TextView cardTitleView = ViewBindings.findChildViewById(rootView, id);
      if (cardTitleView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here, even after all lookups succeeded.
      return new CardActionBinding((FrameLayout) rootView, cardActionButton, cardDescriptionView,
          cardIconView, cardSubtitleView, cardTitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
