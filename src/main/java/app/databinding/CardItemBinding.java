/*
 * Binds a card list item laid out in a RelativeLayout: two linear containers, a title, a checkbox,
 * three icons, a CardView and a summary text. inflate always inflates detached, attaches by hand
 * when asked, then delegates to bind. bind resolves the nine children in declaration order and
 * throws on the first it cannot find. It casts the root only after all of them are present. Only
 * the three-argument inflate is offered, so callers always choose the parent and the attach flag
 * explicitly.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class CardItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout topContainer;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView iconStart;

  @NonNull
  public final ImageView iconEnd;

  @NonNull
  public final ImageView iconMore;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView summaryText;

  public CardItemBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout topContainer,
      @NonNull LinearLayout bottomContainer, @NonNull TextView titleText,
      @NonNull CheckBox checkBox, @NonNull ImageView iconStart, @NonNull ImageView iconEnd,
      @NonNull ImageView iconMore, @NonNull CardView cardView, @NonNull TextView summaryText) {
    this.rootView = rootView;
    this.topContainer = topContainer;
    this.bottomContainer = bottomContainer;
    this.titleText = titleText;
    this.checkBox = checkBox;
    this.iconStart = iconStart;
    this.iconEnd = iconEnd;
    this.iconMore = iconMore;
    this.cardView = cardView;
    this.summaryText = summaryText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false applies the parent's layout params to the root
    // without adding it, so the caller can attach it later or pass attachToParent.
    View root = inflater.inflate(R.layout.d4eZv2yk8wb0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported in the exception.
    int id;
    // On any null lookup, control leaves this block with id holding the last id tried. For
    // instance, a missing checkbox leaves id at the checkbox's id after the three earlier views
    // were found.
    missingId: {
      id = R.id.w3hd;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.qufki47;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.rja0vZ83fe;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.w4b9p3rv;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.k2Zew5oc76px;
      ImageView iconStart = ViewBindings.findChildViewById(rootView, id);
      if (iconStart == null) {
        break missingId;
      }

      id = R.id.aheld2t;
      ImageView iconEnd = ViewBindings.findChildViewById(rootView, id);
      if (iconEnd == null) {
        break missingId;
      }

      id = R.id.wkhesa;
      ImageView iconMore = ViewBindings.findChildViewById(rootView, id);
      if (iconMore == null) {
        break missingId;
      }

      id = R.id.ic;
      // A view under this id that is not a CardView causes a ClassCastException at the assignment
      // rather than the missing-view exception.
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.vpwmqe15ad3;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      // Only reached when all nine lookups succeeded, and the root cast requires bind to be given
      // a RelativeLayout.
      return new CardItemBinding((RelativeLayout) rootView, topContainer, bottomContainer,
          titleText, checkBox, iconStart, iconEnd, iconMore, cardView, summaryText);
    }
    // The NullPointerException carries the resource name of id, not the number, so the message
    // names the layout entry that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
