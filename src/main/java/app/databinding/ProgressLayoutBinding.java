/*
 * Binds a progress layout rooted in a RelativeLayout with a frame container, a title, a divider, a
 * subtitle, a ProgressBar, and status and detail texts. Both inflate overloads end in bind, and
 * the one-argument form inflates with no parent and never attaches. bind finds the seven children
 * in declaration order and throws on the first one it lacks, so the holder is never built with
 * null fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class ProgressLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView titleText;

  /**
   * Typed only as View, so a view of any class under this id is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView detailText;

  public ProgressLayoutBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout container,
      @NonNull TextView titleText, @NonNull View divider, @NonNull TextView subtitleText,
      @NonNull ProgressBar progressBar, @NonNull TextView statusText,
      @NonNull TextView detailText) {
    this.rootView = rootView;
    this.container = container;
    this.titleText = titleText;
    this.divider = divider;
    this.subtitleText = subtitleText;
    this.progressBar = progressBar;
    this.statusText = statusText;
    this.detailText = detailText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout params; the root is attached by hand so that the
    // view passed to bind is always this layout's root.
    View root = inflater.inflate(R.layout.pk4j, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported in the exception.
    int id;
    // For example, if the container, title and divider are found but the subtitle is not, id holds
    // the subtitle's id at the break and the message names it.
    missingId: {
      id = R.id.g9wf2zmt3;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.dk;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.w1knyzov4;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.g1fph4357;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.nZtpwbilq2v;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.xch01ewi;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.d8r;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      // The root cast to RelativeLayout is the last check, and a root of another class throws
      // ClassCastException here.
      return new ProgressLayoutBinding((RelativeLayout) rootView, container, titleText, divider,
          subtitleText, progressBar, statusText, detailText);
    }
    // getResourceName maps the id to its resource name for a readable message; the type thrown is
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
