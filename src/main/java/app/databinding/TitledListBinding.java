/*
 * Wraps an inflated titled_list layout so its title bar, list and extras text are reached as typed
 * fields instead of repeated id lookups. Both inflate overloads end in bind, which looks up each
 * required child by id in a fixed order and throws a NullPointerException naming the first id it
 * cannot find. The root view is cast to LinearLayout, so bind needs a view whose root is one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.common.ui.TitleBar;

/**
 * Holds the views of R.layout.titled_list: a title bar over a list, with the text shown when the list is empty.
 */
public final class TitledListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView extras;

  public TitledListBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar,
      @NonNull RecyclerView recycler, @NonNull TextView extras) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.recycler = recycler;
    this.extras = extras;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitledListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitledListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false even when the caller asks to attach, so the parent only
    // supplies layout params here and the add happens on the next lines.
    View root = inflater.inflate(R.layout.titled_list, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitledListBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the id it looked for, so
    // the message names exactly that view; title_bar is checked first, so it is the one reported
    // when several are absent.
    missingId: {
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.extras;
      TextView extras = ViewBindings.findChildViewById(rootView, id);
      if (extras == null) {
        break missingId;
      }

      return new TitledListBinding((LinearLayout) rootView, titleBar, recycler, extras);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
