/*
 * Binds a two-line item: a LinearLayout root with a subtitle and a title text view. The inflate
 * overloads create the tree and pass it to bind, which looks up the subtitle first and the title
 * second. bind throws with the first missing id, or else returns a holder with both fields set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class TwoTextItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView subTitleView;

  @NonNull
  public final TextView titleView;

  /**
   * Subtitle comes before title. Both are TextView, so reversing them compiles but shows each text
   * in the other's view.
   */
  public TwoTextItemBinding(@NonNull LinearLayout rootView, @NonNull TextView subTitleView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.subTitleView = subTitleView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the item gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the item root rather than the parent. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.d2hnjt0c, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoTextItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id breaks out to the error below.
    int id;
    missingId: {
      id = R.id.renvevel;
      TextView subTitleView = ViewBindings.findChildViewById(rootView, id);
      if (subTitleView == null) {
        break missingId;
      }

      id = R.id.urtdwz4q26g;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new TwoTextItemBinding((LinearLayout) rootView, subTitleView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
