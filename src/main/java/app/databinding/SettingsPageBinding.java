/*
 * Binds the settings_page layout, a LinearLayout root, to 24 child views: a card, a button, a
 * title bar, six text views, four image views, a frame container and ten LinearLayout rows. Both
 * inflate overloads end in bind. bind looks the children up one by one in the order of the
 * constructor's parameters, stops at the first missing id and throws with its resource name. Only
 * a complete set of 24 views produces a binding, and each field then points at a view in that one
 * tree.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.selsator.livewallpaper.common.ui.TitleBar;

public final class SettingsPageBinding implements ViewBinding {
  /**
   * The root itself is not looked up by id; bind only casts the view it is given.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * cardView is the first id checked, so a view tree missing every child reports settings_card.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final ImageView iconImage;

  /**
   * firstRow through eighthRow map to settings_row_1 through settings_row_8 in order; ninthRow and
   * tenthRow are bound after badgeImage.
   */
  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final LinearLayout thirdRow;

  @NonNull
  public final LinearLayout fourthRow;

  @NonNull
  public final LinearLayout fifthRow;

  @NonNull
  public final LinearLayout sixthRow;

  @NonNull
  public final LinearLayout seventhRow;

  @NonNull
  public final LinearLayout eighthRow;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView labelText;

  /**
   * Looked up by title_bar, the same id name the search page binding uses for its title bar.
   */
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final LinearLayout ninthRow;

  @NonNull
  public final LinearLayout tenthRow;

  /**
   * Stores the root and the 24 references unchecked. The argument order must match the call at the
   * end of bind: many neighbouring parameters share a type, so a swap would still compile.
   */
  public SettingsPageBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView,
      @NonNull Button actionButton, @NonNull TextView subtitleText, @NonNull TextView infoText,
      @NonNull ImageView iconImage, @NonNull LinearLayout firstRow, @NonNull LinearLayout secondRow,
      @NonNull LinearLayout thirdRow, @NonNull LinearLayout fourthRow,
      @NonNull LinearLayout fifthRow, @NonNull LinearLayout sixthRow,
      @NonNull LinearLayout seventhRow, @NonNull LinearLayout eighthRow,
      @NonNull FrameLayout frameContainer, @NonNull TextView valueText, @NonNull TextView labelText,
      @NonNull TitleBar titleBar, @NonNull TextView titleText, @NonNull TextView detailText,
      @NonNull ImageView leftImage, @NonNull ImageView rightImage, @NonNull ImageView badgeImage,
      @NonNull LinearLayout ninthRow, @NonNull LinearLayout tenthRow) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.actionButton = actionButton;
    this.subtitleText = subtitleText;
    this.infoText = infoText;
    this.iconImage = iconImage;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
    this.fourthRow = fourthRow;
    this.fifthRow = fifthRow;
    this.sixthRow = sixthRow;
    this.seventhRow = seventhRow;
    this.eighthRow = eighthRow;
    this.frameContainer = frameContainer;
    this.valueText = valueText;
    this.labelText = labelText;
    this.titleBar = titleBar;
    this.titleText = titleText;
    this.detailText = detailText;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.badgeImage = badgeImage;
    this.ninthRow = ninthRow;
    this.tenthRow = tenthRow;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout and returns the same view bind was given.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: nothing is attached and the root's XML layout
    // params are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the LinearLayout root itself; with attach true it
    // would return parent.
    View root = inflater.inflate(R.layout.settings_page, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsPageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Each step sets id before its lookup, so when a break leaves the block, id still holds
    // exactly the id that was not found.
    missingId: {
      id = R.id.settings_card;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.settings_action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.settings_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.settings_info;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.settings_icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // Rows are checked from settings_row_1 upward, so if rows 3 and 6 are both missing, the
      // message names settings_row_3.
      id = R.id.settings_row_1;
      LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = R.id.settings_row_2;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = R.id.settings_row_3;
      LinearLayout thirdRow = ViewBindings.findChildViewById(rootView, id);
      if (thirdRow == null) {
        break missingId;
      }

      id = R.id.settings_row_4;
      LinearLayout fourthRow = ViewBindings.findChildViewById(rootView, id);
      if (fourthRow == null) {
        break missingId;
      }

      id = R.id.settings_row_5;
      LinearLayout fifthRow = ViewBindings.findChildViewById(rootView, id);
      if (fifthRow == null) {
        break missingId;
      }

      id = R.id.settings_row_6;
      LinearLayout sixthRow = ViewBindings.findChildViewById(rootView, id);
      if (sixthRow == null) {
        break missingId;
      }

      id = R.id.settings_row_7;
      LinearLayout seventhRow = ViewBindings.findChildViewById(rootView, id);
      if (seventhRow == null) {
        break missingId;
      }

      id = R.id.settings_row_8;
      LinearLayout eighthRow = ViewBindings.findChildViewById(rootView, id);
      if (eighthRow == null) {
        break missingId;
      }

      id = R.id.settings_frame;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.settings_value;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.settings_label;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The title bar is checked after the label text and before the title text, and that order
      // decides which id is reported when several are gone.
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.settings_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.settings_detail;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.settings_left_image;
      ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      id = R.id.settings_right_image;
      ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.settings_badge;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      // Rows 9 and 10 are checked after settings_badge, so if settings_badge and settings_row_9
      // are both missing, the error names settings_badge.
      id = R.id.settings_row_9;
      LinearLayout ninthRow = ViewBindings.findChildViewById(rootView, id);
      if (ninthRow == null) {
        break missingId;
      }

      id = R.id.settings_row_10;
      LinearLayout tenthRow = ViewBindings.findChildViewById(rootView, id);
      if (tenthRow == null) {
        break missingId;
      }

      // Reached only after all 24 lookups succeed; the cast then throws ClassCastException if the
      // root view is not a LinearLayout.
      return new SettingsPageBinding((LinearLayout) rootView, cardView, actionButton, subtitleText,
          infoText, iconImage, firstRow, secondRow, thirdRow, fourthRow, fifthRow, sixthRow,
          seventhRow, eighthRow, frameContainer, valueText, labelText, titleBar, titleText,
          detailText, leftImage, rightImage, badgeImage, ninthRow, tenthRow);
    }
    // Turns the id into package:type/name form, for example
    // com.selsator.livewallpaper:id/settings_card, so the message names the view instead of a
    // raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
