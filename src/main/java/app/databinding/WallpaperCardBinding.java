/*
 * Binds a wallpaper card laid out in a ConstraintLayout: a CardView, an image, a title and an
 * included sub-layout wrapped in its own DualPanelBinding. bind finds and binds the included view
 * first, then finds the title, image and card. The holder is built only after every lookup
 * succeeds, and the exception names the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class WallpaperCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imageView;

  /**
   * A nested binding for the included layout rather than a plain view, so its children are reached
   * through this object.
   */
  @NonNull
  public final DualPanelBinding statusInclude;

  @NonNull
  public final TextView titleView;

  public WallpaperCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull DualPanelBinding statusInclude, @NonNull TextView titleView,
      @NonNull ImageView imageView, @NonNull CardView cardView) {
    this.rootView = rootView;
    this.statusInclude = statusInclude;
    this.titleView = titleView;
    this.imageView = imageView;
    this.cardView = cardView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WallpaperCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WallpaperCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the card root. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.hil, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WallpaperCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id breaks out to the error below.
    int id;
    missingId: {
      id = R.id.tortarix;
      // The included view is fetched as a plain View, and its typed children come from
      // DualPanelBinding.bind. That call runs before the remaining lookups, so anything it throws
      // surfaces before the title, image or card are checked.
      View statusInclude = ViewBindings.findChildViewById(rootView, id);
      if (statusInclude == null) {
        break missingId;
      }
      DualPanelBinding binding_statusInclude = DualPanelBinding.bind(statusInclude);

      id = R.id.tlx7hy0c2;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.a7mnodi;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.Zfsibz5r1;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast. The nested binding is passed here, not
      // the raw included view.
      return new WallpaperCardBinding((ConstraintLayout) rootView, binding_statusInclude, titleView,
          imageView, cardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
