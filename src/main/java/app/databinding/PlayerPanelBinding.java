/*
 * Binds the player_panel layout, a ConstraintLayout root with a label, a Guideline, a frame, an
 * info bar, a content box, an image and a row. inflate creates the tree and calls bind. For the
 * info bar, bind finds the view and then builds a nested InfoBarBinding from it, so the infoBar
 * field holds a binding instead of a plain view. Lookups run in field order, and the first missing
 * ID, whether in this layout or inside the info bar, stops binding with a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

public final class PlayerPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final FrameLayout frame;

  /**
   * This field is a child binding. Its getRoot returns the view found under player_panel_info_bar,
   * and its own fields reach that view's children.
   */
  @NonNull
  public final InfoBarBinding infoBar;

  @NonNull
  public final ConstraintLayout contentBox;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout row;

  public PlayerPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView label,
      @NonNull Guideline guideline, @NonNull FrameLayout frame, @NonNull InfoBarBinding infoBar,
      @NonNull ConstraintLayout contentBox, @NonNull ImageView image,
      @NonNull LinearLayout row) {
    this.rootView = rootView;
    this.label = label;
    this.guideline = guideline;
    this.frame = frame;
    this.infoBar = infoBar;
    this.contentBox = contentBox;
    this.image = image;
    this.row = row;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the panel root the value returned. The parent is added by hand
    // and must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.player_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerPanelBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break leaves it naming the view that was not found.
    // For example, if the frame is missing, the message names player_panel_frame.
    missingId: {
      id = R.id.player_panel_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.player_panel_guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.player_panel_frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.player_panel_info_bar;
      // This view is typed as View because it is only passed on to InfoBarBinding.bind, which does
      // the casting and child lookups itself.
      View infoBar = ViewBindings.findChildViewById(rootView, id);
      if (infoBar == null) {
        break missingId;
      }
      // If the info bar is missing one of its own children, InfoBarBinding.bind throws its own
      // NullPointerException naming that inner ID, and the exception leaves this method directly.
      // The info bar's root must also be a LinearLayout.
      InfoBarBinding binding_infoBar = InfoBarBinding.bind(infoBar);

      id = R.id.player_panel_content_box;
      ConstraintLayout contentBox = ViewBindings.findChildViewById(rootView, id);
      if (contentBox == null) {
        break missingId;
      }

      id = R.id.player_panel_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.player_panel_row;
      LinearLayout row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      // This cast requires a ConstraintLayout root and runs only after all seven lookups and the
      // nested bind have succeeded.
      return new PlayerPanelBinding((ConstraintLayout) rootView, label, guideline, frame,
          binding_infoBar, contentBox, image, row);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
