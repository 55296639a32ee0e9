/*
 * Gives typed access to the two ImageViews of an inflated two_icon layout, whose root must be a
 * FrameLayout. The inflate overloads always inflate without attaching, add the root to the parent
 * afterwards when asked, and then call bind. bind looks up second_icon before first_icon and
 * throws a NullPointerException naming the first id it cannot find, so with both absent the
 * message names second_icon.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

/**
 * Holds the views of R.layout.two_icon: an image with the selection mark laid over it.
 */
public final class TwoIconBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final ImageView firstIcon;

  public TwoIconBinding(@NonNull FrameLayout rootView, @NonNull ImageView secondIcon,
      @NonNull ImageView firstIcon) {
    this.rootView = rootView;
    this.secondIcon = secondIcon;
    this.firstIcon = firstIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToParent false still lets the root take the parent's layout
    // params; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.two_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoIconBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves id set to the absent id on leaving this block.
    missingId: {
      id = R.id.second_icon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.first_icon;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      return new TwoIconBinding((FrameLayout) rootView, secondIcon, firstIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
