/*
 * Holds typed references for a native ad layout whose root is a NativeAdView. Its children are an
 * icon, a headline, a call-to-action button, a body, a media view, a frame container and an
 * advertiser text. The inflate overloads create the tree and pass its root to bind. bind checks
 * all seven children in a fixed sequence and returns a holder only when every one is present.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class NativeAdBinding2 implements ViewBinding {
  @NonNull
  public final NativeAdView rootView;

  @NonNull
  public final Button callToActionButton;

  @NonNull
  public final FrameLayout googleAdChoicesContainer;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final MediaView mediaView;

  @NonNull
  public final TextView advertiserView;

  @NonNull
  public final TextView bodyView;

  @NonNull
  public final TextView headlineView;

  /**
   * Eight arguments, in the order bind looks them up. Headline, body and advertiser are all
   * TextView, so mixing them up compiles and binds the wrong text.
   */
  public NativeAdBinding2(@NonNull NativeAdView rootView, @NonNull ImageView iconView,
      @NonNull TextView headlineView, @NonNull Button callToActionButton,
      @NonNull TextView bodyView, @NonNull MediaView mediaView,
      @NonNull FrameLayout googleAdChoicesContainer, @NonNull TextView advertiserView) {
    this.rootView = rootView;
    this.callToActionButton = callToActionButton;
    this.googleAdChoicesContainer = googleAdChoicesContainer;
    this.iconView = iconView;
    this.mediaView = mediaView;
    this.advertiserView = advertiserView;
    this.bodyView = bodyView;
    this.headlineView = headlineView;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAdBinding2 inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeAdBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the ad view root rather than the parent. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.oi342b, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdBinding2 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id breaks out to the error below.
    int id;
    // With seven lookups, the reported id is the earliest missing one in this sequence. For a
    // layout lacking both the body and the advertiser view, the message names the body's id.
    missingId: {
      id = R.id.khtiju;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.nswf17vu;
      TextView headlineView = ViewBindings.findChildViewById(rootView, id);
      if (headlineView == null) {
        break missingId;
      }

      id = R.id.u91zvk;
      Button callToActionButton = ViewBindings.findChildViewById(rootView, id);
      if (callToActionButton == null) {
        break missingId;
      }

      id = R.id.b4Z8iot6vdp0;
      TextView bodyView = ViewBindings.findChildViewById(rootView, id);
      if (bodyView == null) {
        break missingId;
      }

      id = R.id.xjcf;
      MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.qvznb3eyZ6r;
      FrameLayout googleAdChoicesContainer = ViewBindings.findChildViewById(rootView, id);
      if (googleAdChoicesContainer == null) {
        break missingId;
      }

      id = R.id.adpry;
      TextView advertiserView = ViewBindings.findChildViewById(rootView, id);
      if (advertiserView == null) {
        break missingId;
      }

      // The root must be a NativeAdView; otherwise the cast throws even though every child was
      // found.
      return new NativeAdBinding2((NativeAdView) rootView, iconView, headlineView,
          callToActionButton, bodyView, mediaView, googleAdChoicesContainer, advertiserView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
