/*
 * Binds a view tree that has already been inflated, with a LinearLayout root holding a title, an
 * icon, a subtitle, a detail and a footer. There is no inflate here, and the tree can come from a
 * bind call made by another binding. bind looks up five children by ID in order. It also exposes
 * the root a second time as row, so it throws only when one of those five IDs is missing.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class InfoBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout row;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextView footer;

  public InfoBarBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull ImageView icon, @NonNull LinearLayout row, @NonNull TextView subtitle,
      @NonNull TextView detail, @NonNull TextView footer) {
    this.rootView = rootView;
    this.title = title;
    this.icon = icon;
    this.row = row;
    this.subtitle = subtitle;
    this.detail = detail;
    this.footer = footer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoBarBinding bind(@NonNull View rootView) {
    // id is set before each lookup. When a view is missing, the break leaves id holding that
    // view's ID for the message.
    int id;
    missingId: {
      id = R.id.info_bar_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.info_bar_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root layout itself doubles as the row.
      LinearLayout row = (LinearLayout) rootView;

      // Assigning row cannot fail, so after the icon the next point where the block can exit is
      // this subtitle lookup.
      id = R.id.info_bar_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.info_bar_detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.info_bar_footer;
      TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // Both the rootView and row arguments are the same cast root, so the two fields point to one
      // view. The root must be a LinearLayout.
      return new InfoBarBinding((LinearLayout) rootView, title, icon, row, subtitle, detail,
          footer);
    }
    // getResourceName gives the package:type/name form of the missing ID for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
