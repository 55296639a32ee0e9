/*
 * Binds the debug command layout: inflate builds the tree, optionally adds it to a parent and
 * passes the root to bind, which finds avatar, input and submit in that order. Each field is final
 * and set once in the constructor, so a binding always points at one inflated tree. A layout
 * lacking any of the three ids fails in bind instead of at first use.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

/**
 * Holds the views of R.layout.debug_command: the debug command dialog: a close image, the command input and the submit button.
 */
public final class DebugCommandBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final EditText input;

  @NonNull
  public final TextView submit;

  public DebugCommandBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull EditText input, @NonNull TextView submit) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.input = input;
    this.submit = submit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugCommandBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugCommandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout params only; adding is a separate step, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.debug_command, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugCommandBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatar;
      // findChildViewById skips rootView itself and searches only its descendants.
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      return new DebugCommandBinding((LinearLayout) rootView, avatar, input, submit);
    }
    // id still holds the lookup that failed, e.g. com.selsator.livewallpaper:id/input when the
    // text field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
