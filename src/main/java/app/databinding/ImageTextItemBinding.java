/*
 * Binds a row layout with a LinearLayout root, a title, an icon and a subtitle. Only the
 * three-argument inflate exists, so callers choose the parent and attachment each time. inflate
 * hands the fresh root to bind, which finds the three children by id and throws with the first
 * missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class ImageTextItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView subTitleView;

  @NonNull
  public final TextView titleView;

  /**
   * Positional order is title, icon, subtitle. The two TextView parameters sit apart, so swapping
   * them still compiles and binds each text to the other's view.
   */
  public ImageTextItemBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView,
      @NonNull ImageView iconView, @NonNull TextView subTitleView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.iconView = iconView;
    this.subTitleView = subTitleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the row itself. When attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.fe307Zby9qhl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id breaks out to the error below.
    int id;
    missingId: {
      id = R.id.jsg0nqch69ka;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.ezbwdo;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.m83;
      TextView subTitleView = ViewBindings.findChildViewById(rootView, id);
      if (subTitleView == null) {
        break missingId;
      }

      return new ImageTextItemBinding((LinearLayout) rootView, titleView, iconView, subTitleView);
    }
    // getResourceName turns the numeric id into its package-qualified resource name for the
    // message. This runs only when a lookup breaks out of the labelled block, so id holds the one
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
