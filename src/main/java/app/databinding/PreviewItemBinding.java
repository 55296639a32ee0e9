/*
 * Binds the preview_item layout. Besides its root, it exposes twelve views and one nested binding,
 * header, built from the preview_header child. Both inflate overloads end in bind, which looks up
 * each child in field order and throws naming the first id it fails to find. The header is bound
 * in turn as soon as it is found, before any later lookup. The PlayTextureView and VideoTouchView
 * are looked up last.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.component.previewlist.view.PlayTextureView;
import com.selsator.livewallpaper.component.previewlist.view.VideoTouchView;

/**
 * Binds R.layout.preview_item. header is a nested RecyclerListBinding2, not a View; the other
 * twelve fields are views, and bind throws unless all of them are found.
 */
public final class PreviewItemBinding implements ViewBinding {
  public final RelativeLayout rootView;

  /**
   * header holds a RecyclerListBinding2 made from the view with id preview_header, not that view
   * itself.
   */
  public final RecyclerListBinding2 header;

  public final TextView title;

  public final FrameLayout container;

  public final ImageView cover;

  /**
   * playButton and pauseButton come from the primary_icon and secondary_icon ids, the same ids
   * ImageTextItemBinding2 binds as icon and badge.
   */
  public final ImageView playButton;

  public final ImageView pauseButton;

  public final FrameLayout overlay;

  public final ImageView thumbnail;

  public final LinearLayout controls;

  public final ProgressBar loading;

  public final ProgressBar progress;

  public final PlayTextureView textureView;

  public final VideoTouchView touchView;

  public PreviewItemBinding(RelativeLayout rootView,
      RecyclerListBinding2 header, TextView title,
      FrameLayout container, ImageView cover, ImageView playButton,
      ImageView pauseButton, FrameLayout overlay, ImageView thumbnail,
      LinearLayout controls, ProgressBar loading, ProgressBar progress,
      PlayTextureView textureView, VideoTouchView touchView) {
    this.rootView = rootView;
    this.header = header;
    this.title = title;
    this.container = container;
    this.cover = cover;
    this.playButton = playButton;
    this.pauseButton = pauseButton;
    this.overlay = overlay;
    this.thumbnail = thumbnail;
    this.controls = controls;
    this.loading = loading;
    this.progress = progress;
    this.textureView = textureView;
    this.touchView = touchView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static PreviewItemBinding inflate(LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the root unattached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  public static PreviewItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the RelativeLayout root that bind needs. Attaching
    // is done separately, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.preview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PreviewItemBinding bind(View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // id holds the id of the lookup in progress. If preview_header is found but preview_title is
      // not, id is R.id.preview_title when the break happens, and the message names it.
      id = R.id.preview_header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header view is handed to RecyclerListBinding2.bind at once. Anything that call throws
      // leaves this method before preview_title is looked up, and the missingId label does not
      // catch it.
      RecyclerListBinding2 binding_header = RecyclerListBinding2.bind(header);

      id = R.id.preview_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.preview_container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.cover_image;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.primary_icon;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.secondary_icon;
      ImageView pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.overlay_container;
      FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.preview_thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.controls_layout;
      LinearLayout controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.play_progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // findChildViewById's generic result is cast to the declared type at this assignment. A view
      // with this id of another type throws ClassCastException rather than taking the missing-view
      // path.
      id = R.id.texture_view;
      PlayTextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.touch_view;
      VideoTouchView touchView = ViewBindings.findChildViewById(rootView, id);
      if (touchView == null) {
        break missingId;
      }

      // Reached only after every lookup and the header bind succeeded. The root cast throws
      // ClassCastException if the root is not a RelativeLayout.
      return new PreviewItemBinding((RelativeLayout) rootView, binding_header, title, container,
          cover, playButton, pauseButton, overlay, thumbnail, controls, loading, progress,
          textureView, touchView);
    }
    // The numeric id is turned into its "package:type/entry" resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
