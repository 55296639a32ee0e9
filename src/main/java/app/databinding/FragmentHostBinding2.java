/*
 * Binds the fragment_host2 layout, whose root is a FitSystemWindowFrameLayout that contains a
 * label TextView and a FragmentContainerView. inflate creates the tree and hands it to bind, or a
 * caller can bind a tree it already has. bind checks the label first and then the container, and
 * reports the first ID it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.common.ui.FitSystemWindowFrameLayout;

public final class FragmentHostBinding2 implements ViewBinding {
  @NonNull
  public final FitSystemWindowFrameLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final FragmentContainerView fragmentHost;

  public FragmentHostBinding2(@NonNull FitSystemWindowFrameLayout rootView,
      @NonNull TextView label, @NonNull FragmentContainerView fragmentHost) {
    this.rootView = rootView;
    this.label = label;
    this.fragmentHost = fragmentHost;
  }

  @Override
  @NonNull
  public FitSystemWindowFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHostBinding2 inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is created without parent layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHostBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that bind receives the layout root and not the parent.
    // Adding it by hand needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_host2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHostBinding2 bind(@NonNull View rootView) {
    int id;
    // Missing views are caught through id: each lookup sets id before testing for null, so the
    // throw after the block always names the view that failed.
    missingId: {
      id = R.id.fragment_host_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.fragment_host_container;
      // The container is found the same way as any other view. This class does not add or manage
      // fragments.
      FragmentContainerView fragmentHost = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHost == null) {
        break missingId;
      }

      // This cast requires the root view to be a FitSystemWindowFrameLayout.
      return new FragmentHostBinding2((FitSystemWindowFrameLayout) rootView, label, fragmentHost);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
