/*
 * Gives typed access to the guideline_layout views: a ConstraintLayout root, a close button, four
 * text views and three Guideline children. The inflate overloads inflate the layout unattached,
 * optionally add it to a parent, and pass the root to bind. bind finds each child by id in a fixed
 * order and builds the immutable holder. Guidelines are looked up like any other child, so a
 * layout without one fails in bind just as a missing text view would.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class GuidelineLayoutBinding implements ViewBinding {
  /**
   * Cast from the view given to bind, so guideline_layout must have a ConstraintLayout at its
   * root.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView bodyText;

  /**
   * Held as Guideline so its position setters, such as setGuidelinePercent, are reachable without
   * a cast.
   */
  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Guideline middleGuideline;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView hintText;

  public GuidelineLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Button closeButton,
      @NonNull TextView headerText, @NonNull TextView bodyText, @NonNull Guideline topGuideline,
      @NonNull Guideline middleGuideline, @NonNull Guideline bottomGuideline,
      @NonNull TextView footerText, @NonNull TextView hintText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.headerText = headerText;
    this.bodyText = bodyText;
    this.topGuideline = topGuideline;
    this.middleGuideline = middleGuideline;
    this.bottomGuideline = bottomGuideline;
    this.footerText = footerText;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidelineLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuidelineLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so the inflater returns the layout's own root rather than the
    // parent; attaching happens separately so bind always receives that root.
    View root = inflater.inflate(R.layout.guideline_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidelineLayoutBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // The lookup order sets which missing id is reported: if both body_text and hint_text are
    // absent, body_text is named, since the break at its check skips the rest.
    missingId: {
      id = R.id.close_button;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.body_text;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.middle_guideline;
      Guideline middleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (middleGuideline == null) {
        break missingId;
      }

      id = R.id.bottom_guideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // Arguments follow the constructor order; the three Guideline values share a type, so
      // swapping two of them would still compile.
      return new GuidelineLayoutBinding((ConstraintLayout) rootView, closeButton, headerText,
          bodyText, topGuideline, middleGuideline, bottomGuideline, footerText, hintText);
    }
    // id still holds the id whose lookup failed; its resource name goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
