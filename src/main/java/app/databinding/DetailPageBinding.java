/*
 * Gathers typed references to a detail page whose root is a FitSystemWindowFrameLayout, with
 * twenty-one views and nested bindings beneath it. The inflate overloads build the layout and pass
 * its root to bind. bind looks up each view by ID in a fixed order. Included sub-layouts are found
 * as plain Views and wrapped by their own binding classes before the search continues. The first
 * ID that is missing stops the search and is reported by resource name in a NullPointerException,
 * so a complete binding never holds a null view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.common.ui.FitSystemWindowFrameLayout;
import com.selsator.livewallpaper.common.ui.NoTouchHScrollView;
import com.selsator.livewallpaper.common.ui.TitleBar;

public final class DetailPageBinding implements ViewBinding {
  @NonNull
  public final FitSystemWindowFrameLayout rootView;

  @NonNull
  public final LinearLayout actionRow;

  @NonNull
  public final LinearLayout detailsSection;

  @NonNull
  public final LinearLayout footerRow;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final NoTouchHScrollView galleryScroll;

  @NonNull
  public final LinearLayout optionsRow;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final FrameLayout previewContainer;

  /**
   * Wraps an included layout rather than a single widget; bind builds it by passing the include's
   * root view to ErrorPageBinding.bind.
   */
  @NonNull
  public final ErrorPageBinding previewPanel;

  /**
   * Built from the included detailStatusBar view through DualTextRelativeBinding.bind, so its
   * inner views are reached through this object.
   */
  @NonNull
  public final DualTextRelativeBinding statusBar;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final TitleBar secondTitleBar;

  /**
   * shareButtons, favoriteButtons and downloadButtons share one binding class but wrap three
   * separate included roots, so each holds its own set of views.
   */
  @NonNull
  public final DetailPanelBinding shareButtons;

  @NonNull
  public final DetailPanelBinding favoriteButtons;

  @NonNull
  public final DetailPanelBinding downloadButtons;

  /**
   * The parameters follow the lookup order in bind, not the field order, and they are matched by
   * position. Several share a type, such as the three DetailPanelBinding and four TextView
   * arguments, so swapped arguments would still compile but bind the wrong views.
   */
  public DetailPageBinding(@NonNull FitSystemWindowFrameLayout rootView,
      @NonNull NoTouchHScrollView galleryScroll, @NonNull FrameLayout previewContainer,
      @NonNull TextView title, @NonNull LinearLayout actionRow, @NonNull ImageView coverImage,
      @NonNull DualTextRelativeBinding statusBar, @NonNull FrameLayout headerContainer,
      @NonNull ErrorPageBinding previewPanel, @NonNull FrameLayout bottomContainer,
      @NonNull LinearLayout optionsRow, @NonNull DetailPanelBinding shareButtons,
      @NonNull DetailPanelBinding favoriteButtons, @NonNull DetailPanelBinding downloadButtons,
      @NonNull ScrollView contentScroll, @NonNull LinearLayout detailsSection,
      @NonNull TitleBar titleBar, @NonNull TitleBar secondTitleBar, @NonNull TextView labelText,
      @NonNull TextView sizeText, @NonNull TextView authorText, @NonNull LinearLayout footerRow) {
    this.rootView = rootView;
    this.galleryScroll = galleryScroll;
    this.previewContainer = previewContainer;
    this.title = title;
    this.actionRow = actionRow;
    this.coverImage = coverImage;
    this.statusBar = statusBar;
    this.headerContainer = headerContainer;
    this.previewPanel = previewPanel;
    this.bottomContainer = bottomContainer;
    this.optionsRow = optionsRow;
    this.shareButtons = shareButtons;
    this.favoriteButtons = favoriteButtons;
    this.downloadButtons = downloadButtons;
    this.contentScroll = contentScroll;
    this.detailsSection = detailsSection;
    this.titleBar = titleBar;
    this.secondTitleBar = secondTitleBar;
    this.labelText = labelText;
    this.sizeText = sizeText;
    this.authorText = authorText;
    this.footerRow = footerRow;
  }

  @Override
  @NonNull
  public FitSystemWindowFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps attaching optional. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.detailPage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailPageBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // Any failed lookup breaks out of this labelled block to the throw below, so the return is
    // reached only when all twenty-one lookups succeed.
    missingId: {
      id = R.id.detailGalleryScroll;
      NoTouchHScrollView galleryScroll = ViewBindings.findChildViewById(rootView, id);
      if (galleryScroll == null) {
        break missingId;
      }

      id = R.id.detailPreviewContainer;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.detailTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.detailActionRow;
      LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = R.id.detailCoverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.detailStatusBar;
      // Included layouts are looked up as plain Views and then wrapped. Because each nested bind
      // runs at this point in the sequence, anything it throws stops this method before the later
      // IDs are checked.
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }
      DualTextRelativeBinding binding_statusBar = DualTextRelativeBinding.bind(statusBar);

      id = R.id.detailHeaderContainer;
      FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.detailPreviewPanel;
      View previewPanel = ViewBindings.findChildViewById(rootView, id);
      if (previewPanel == null) {
        break missingId;
      }
      ErrorPageBinding binding_previewPanel = ErrorPageBinding.bind(previewPanel);

      id = R.id.detailBottomContainer;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.detailOptionsRow;
      LinearLayout optionsRow = ViewBindings.findChildViewById(rootView, id);
      if (optionsRow == null) {
        break missingId;
      }

      // Each of the three panel includes is found under its own ID and bound separately.
      // Reordering these steps changes which missing view gets reported first.
      id = R.id.detailShareButtons;
      View shareButtons = ViewBindings.findChildViewById(rootView, id);
      if (shareButtons == null) {
        break missingId;
      }
      DetailPanelBinding binding_shareButtons = DetailPanelBinding.bind(shareButtons);

      id = R.id.detailFavoriteButtons;
      View favoriteButtons = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButtons == null) {
        break missingId;
      }
      DetailPanelBinding binding_favoriteButtons = DetailPanelBinding.bind(favoriteButtons);

      id = R.id.detailDownloadButtons;
      View downloadButtons = ViewBindings.findChildViewById(rootView, id);
      if (downloadButtons == null) {
        break missingId;
      }
      DetailPanelBinding binding_downloadButtons = DetailPanelBinding.bind(downloadButtons);

      id = R.id.detailContentScroll;
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.detailDetailsSection;
      LinearLayout detailsSection = ViewBindings.findChildViewById(rootView, id);
      if (detailsSection == null) {
        break missingId;
      }

      id = R.id.detailTitleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // A second TitleBar under its own ID; the two are stored in separate fields and never share
      // a lookup.
      id = R.id.detailSecondTitleBar;
      TitleBar secondTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (secondTitleBar == null) {
        break missingId;
      }

      id = R.id.detailLabelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.detailSizeText;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.detailAuthorText;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = R.id.detailFooterRow;
      LinearLayout footerRow = ViewBindings.findChildViewById(rootView, id);
      if (footerRow == null) {
        break missingId;
      }

      // The root is cast to FitSystemWindowFrameLayout, so only a view of that type can be bound
      // here; any other root fails with a ClassCastException.
      return new DetailPageBinding((FitSystemWindowFrameLayout) rootView, galleryScroll,
          previewContainer, title, actionRow, coverImage, binding_statusBar, headerContainer,
          binding_previewPanel, bottomContainer, optionsRow, binding_shareButtons,
          binding_favoriteButtons, binding_downloadButtons, contentScroll, detailsSection,
          titleBar, secondTitleBar, labelText, sizeText, authorText, footerRow);
    }
    // For example, if every lookup succeeds up to detailShareButtons and that one fails, id holds
    // R.id.detailShareButtons, and its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
