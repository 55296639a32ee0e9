/*
 * Binds a RelativeLayout root to a name text, an icon image and a value text, with the lookups
 * done by ID in bind. The only inflate overload takes an explicit parent and attach flag, inflates
 * detached, attaches on request and then hands the root to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class ImageItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView valueText;

  public ImageItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView nameText,
      @NonNull ImageView iconImage, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.iconImage = iconImage;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. With attachToRoot false the inflater returns the
    // layout root itself, which is what bind expects to cast.
    View root = inflater.inflate(R.layout.fmp3e7yk, parent, false);
    // If attachToParent is true, the parent must be non-null here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageItemBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order name, icon, value. id is set before each search, so breaking
    // out leaves it on the first view that returned null.
    missingId: {
      id = R.id.mhodt4yc78;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.a7mnodi;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.yh1Zw46fdc;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a RelativeLayout.
      return new ImageItemBinding((RelativeLayout) rootView, nameText, iconImage, valueText);
    }
    // Example: if R.id.mhodt4yc78 and R.id.a7mnodi are found but R.id.yh1Zw46fdc is not, the
    // message names R.id.yh1Zw46fdc through its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
