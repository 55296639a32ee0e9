/*
 * Binds a hot-word row: inflate creates it and bind finds its three children in the order date,
 * thumbnail, detail, then casts the root to LinearLayout. Each field is named after its view id,
 * whatever the row shows in it. The first absent id ends the lookup and is named in the thrown
 * error.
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

/**
 * Holds the views of R.layout.search_hot_item: a hot word row: its rank, the hot mark and the word.
 */
public final class SearchHotItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView detail;

  public SearchHotItemBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
      @NonNull ImageView thumbnail, @NonNull TextView detail) {
    this.rootView = rootView;
    this.date = date;
    this.thumbnail = thumbnail;
    this.detail = detail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchHotItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout_ attributes on the row's root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchHotItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent for layout params only; attaching happens afterward and, if asked for,
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.search_hot_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchHotItemBinding bind(@NonNull View rootView) {
    // Records the id under search; after a break it is the one not found.
    int id;
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; another root type throws ClassCastException.
      return new SearchHotItemBinding((LinearLayout) rootView, date, thumbnail, detail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
