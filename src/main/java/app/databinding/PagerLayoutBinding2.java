/*
 * Holds typed references to the pager_layout views, including a ViewPager2, a MagicIndicator tab
 * strip and a nested binding for an included panel. inflate creates the layout detached, attaches
 * it to a parent only on request, and passes the root to bind. bind finds each child by id in
 * order. For the included panel it finds the include's root view and passes it to
 * LoadingStateBinding.bind, keeping the result as one nested object. A missing child stops bind
 * with an exception naming that child's resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selsator.livewallpaper.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class PagerLayoutBinding2 implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button startButton;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final LinearLayout sideBar;

  @NonNull
  public final MagicIndicator tabIndicator;

  /**
   * Holds the result of LoadingStateBinding.bind on the included view rather than the view itself.
   */
  @NonNull
  public final LoadingStateBinding includedPanel;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ViewPager2 viewPager;

  public PagerLayoutBinding2(@NonNull LinearLayout rootView, @NonNull Button startButton,
      @NonNull ImageView coverImage, @NonNull Button nextButton, @NonNull TextView titleText,
      @NonNull FrameLayout contentFrame, @NonNull LinearLayout bottomBar,
      @NonNull LinearLayout sideBar, @NonNull MagicIndicator tabIndicator,
      @NonNull LoadingStateBinding includedPanel, @NonNull TextView subtitleText,
      @NonNull TextView countText, @NonNull TextView timeText, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.startButton = startButton;
    this.coverImage = coverImage;
    this.nextButton = nextButton;
    this.titleText = titleText;
    this.contentFrame = contentFrame;
    this.bottomBar = bottomBar;
    this.sideBar = sideBar;
    this.tabIndicator = tabIndicator;
    this.includedPanel = includedPanel;
    this.subtitleText = subtitleText;
    this.countText = countText;
    this.timeText = timeText;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerLayoutBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerLayoutBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflater from attaching and makes it return the inflated root; the
    // parent, if non-null, still supplies layout params for that root.
    View root = inflater.inflate(R.layout.pager_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerLayoutBinding2 bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Twelve plain lookups and one include lookup; each stores its id before searching so the code
    // after the block can name whichever failed.
    missingId: {
      id = R.id.start_button;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.cover_image;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.side_bar;
      LinearLayout sideBar = ViewBindings.findChildViewById(rootView, id);
      if (sideBar == null) {
        break missingId;
      }

      id = R.id.tab_indicator;
      MagicIndicator tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = R.id.included_panel;
      // Fetched as a plain View because only the include's root is needed here; the nested bind
      // below turns it into the panel's binding.
      View includedPanel = ViewBindings.findChildViewById(rootView, id);
      if (includedPanel == null) {
        break missingId;
      }
      // Runs before the last four lookups, so anything LoadingStateBinding.bind throws surfaces
      // ahead of a missing subtitle_text, count_text, time_text or view_pager and is not caught
      // here.
      LoadingStateBinding binding_includedPanel = LoadingStateBinding.bind(includedPanel);

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; the constructor receives the nested binding, not the raw
      // included view.
      return new PagerLayoutBinding2((LinearLayout) rootView, startButton, coverImage, nextButton,
          titleText, contentFrame, bottomBar, sideBar, tabIndicator, binding_includedPanel,
          subtitleText, countText, timeText, viewPager);
    }
    // Reached only through a break, with id set to the last id tried, such as time_text when every
    // earlier child was found but that one was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
