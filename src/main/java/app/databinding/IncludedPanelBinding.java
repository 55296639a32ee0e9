/*
 * Binds a LinearLayout root to a label text and an included sub-layout. The sub-layout is exposed
 * as its own RefreshListBinding rather than as a plain view. bind finds the include's root by ID
 * and passes it to RefreshListBinding.bind, so that binding's lookups run within that subtree.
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

public final class IncludedPanelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Nested binding for the included layout. Views inside the include are reached through this
   * object, not through fields of this class.
   */
  @NonNull
  public final RefreshListBinding includedPanel;

  @NonNull
  public final TextView labelText;

  public IncludedPanelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView labelText, @NonNull RefreshListBinding includedPanel) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.includedPanel = includedPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludedPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added to the parent only on request. The parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.k5rzea02no68, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludedPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.e9kZ48jp;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.Zn52z1hji;
      // The include's root is fetched as a plain View, because resolving its children is left to
      // the nested bind call.
      View includedPanel = ViewBindings.findChildViewById(rootView, id);
      if (includedPanel == null) {
        break missingId;
      }
      // Anything thrown by the nested bind propagates unchanged. The message below covers only the
      // two lookups made in this method.
      RefreshListBinding binding_includedPanel = RefreshListBinding.bind(includedPanel);

      return new IncludedPanelBinding((LinearLayout) rootView, labelText, binding_includedPanel);
    }
    // This is reached only when the label lookup or the include lookup returns null, and id names
    // whichever failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
