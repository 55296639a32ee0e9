/*
 * Gives typed access to the search_page layout: a FitSystemWindowFrameLayout root holding a title
 * bar, a search input with back and clear images, title and subtitle texts, a content
 * ConstraintLayout and a FragmentContainerView. The one-argument inflate passes a null parent and
 * no attach to the three-argument form. That form inflates detached, adds the root to parent if
 * asked, and calls bind. bind resolves eight ids one at a time in a fixed order and returns a
 * binding only when all are present. Otherwise it throws naming the first id that failed, so every
 * field of a returned binding refers to a real view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.selsator.livewallpaper.common.ui.FitSystemWindowFrameLayout;
import com.selsator.livewallpaper.common.ui.TitleBar;

public final class SearchPageBinding implements ViewBinding {
  @NonNull
  public final FitSystemWindowFrameLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final AppCompatEditText searchInput;

  @NonNull
  public final ImageView clearImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Keeps the references exactly as passed; nothing here checks them, so building a binding
   * directly skips bind's lookups and its error message.
   */
  public SearchPageBinding(@NonNull FitSystemWindowFrameLayout rootView,
      @NonNull TextView titleText, @NonNull FragmentContainerView fragmentContainer,
      @NonNull TextView subtitleText, @NonNull ImageView backImage,
      @NonNull AppCompatEditText searchInput, @NonNull ImageView clearImage,
      @NonNull ConstraintLayout contentLayout, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.fragmentContainer = fragmentContainer;
    this.subtitleText = subtitleText;
    this.backImage = backImage;
    this.searchInput = searchInput;
    this.clearImage = clearImage;
    this.contentLayout = contentLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public FitSystemWindowFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's XML layout params are ignored, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the search_page root, which bind casts to
    // FitSystemWindowFrameLayout; attaching is done by addView below.
    View root = inflater.inflate(R.layout.search_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchPageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.search_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      // Only the reference to the container is kept; nothing here places a fragment in it.
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.search_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.search_back;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.search_input;
      AppCompatEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.search_clear;
      ImageView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.search_content;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // If search_content was found but title_bar is not, id is title_bar when the block breaks,
      // and the message names it.
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // All eight lookups passed to reach here; the root cast still throws ClassCastException if
      // the layout's root is some other type.
      return new SearchPageBinding((FitSystemWindowFrameLayout) rootView, titleText,
          fragmentContainer, subtitleText, backImage, searchInput, clearImage, contentLayout,
          titleBar);
    }
    // The name comes in package:type/name form, such as
    // com.selsator.livewallpaper:id/search_input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
