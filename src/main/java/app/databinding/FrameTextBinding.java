/*
 * Binds the frame_text layout, whose root is a FrameLayout: bind finds three required children
 * (explain, frame_layout, title) by id and stores them in public final fields, throwing at the
 * first one absent, while both inflate overloads inflate the layout and end in bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class FrameTextBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final TextView explain;

  public final FrameLayout frameLayout;

  public final TextView title;

  public FrameTextBinding(FrameLayout rootView, TextView explain,
      FrameLayout frameLayout, TextView title) {
    this.rootView = rootView;
    this.explain = explain;
    this.frameLayout = frameLayout;
    this.title = title;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no layout parameters from a parent and is never
   * attached.
   */
  public static FrameTextBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FrameTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.frame_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FrameTextBinding bind(View rootView) {
    int id;
    // Leaving this block early reports the id of the first missing view.
    missingId: {
      id = R.id.explain;
      TextView explain = ViewBindings.findChildViewById(rootView, id);
      if (explain == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's root is a FrameLayout.
      return new FrameTextBinding((FrameLayout) rootView, explain, frameLayout, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
