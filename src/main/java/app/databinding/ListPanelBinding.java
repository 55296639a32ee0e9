/*
 * Binds the icon list panel: inflate creates it and bind finds the select-all CheckBox, the
 * confirm text and the RecyclerView, in that order, then casts the root to LinearLayout. The
 * binding holds the views only; no listener or adapter is set on the toggle, the button or the
 * list here.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

/**
 * Holds the views of R.layout.list_panel: the icon list panel: the select-all toggle, the confirm button and the list.
 */
public final class ListPanelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox toggle;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final RecyclerView rvIconList;

  public ListPanelBinding(@NonNull LinearLayout rootView, @NonNull CheckBox toggle,
      @NonNull TextView confirm, @NonNull RecyclerView rvIconList) {
    this.rootView = rootView;
    this.toggle = toggle;
    this.confirm = confirm;
    this.rvIconList = rvIconList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Equals inflating against no parent without attaching, so root layout_ attributes are
    // ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is requested separately so that, when true, the root is added with params built
    // from parent; a null parent then throws.
    View root = inflater.inflate(R.layout.list_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order; the first absent id stops them.
      id = R.id.toggle;
      CheckBox toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.rv_icon_list;
      RecyclerView rvIconList = ViewBindings.findChildViewById(rootView, id);
      if (rvIconList == null) {
        break missingId;
      }

      return new ListPanelBinding((LinearLayout) rootView, toggle, confirm, rvIconList);
    }
    // The message names the failing id, e.g. com.selsator.livewallpaper:id/rv_icon_list when the
    // list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
