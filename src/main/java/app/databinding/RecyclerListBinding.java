/*
 * Binds a FrameLayout screen containing a header text, a footer LinearLayout, an included
 * sub-layout and a RecyclerView. bind finds the first three children by id, hands the included
 * view to IncludedLayoutBinding.bind to get a nested binding, then finds the recycler view; the
 * nested binding is stored as a field so its views are reached through this one. A missing child
 * at any step ends in an exception naming that id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class RecyclerListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final IncludedLayoutBinding included;

  @NonNull
  public final RecyclerView recyclerView;

  public RecyclerListBinding(@NonNull FrameLayout rootView, @NonNull TextView headerText,
      @NonNull LinearLayout footerLayout, @NonNull IncludedLayoutBinding included,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.footerLayout = footerLayout;
    this.included = included;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params are applied and the caller attaches
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated root, which bind then searches and
    // casts.
    View root = inflater.inflate(R.layout.w1c35v8e, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    int id;
    // Children are resolved header, footer, included, recycler; a break stops at the first absent
    // one and id names it.
    missingId: {
      id = R.id.mpl07g3b5xf2;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.Zn52z1hji;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.ugxin;
      // Only the include's root is found here as a plain View; its own children are resolved by
      // the nested bind on the next line.
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      // The nested bind runs before the recycler view is looked up, so any exception it throws
      // leaves this method before that lookup.
      IncludedLayoutBinding binding_included = IncludedLayoutBinding.bind(included);

      id = R.id.pyrz;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new RecyclerListBinding((FrameLayout) rootView, headerText, footerLayout,
          binding_included, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
