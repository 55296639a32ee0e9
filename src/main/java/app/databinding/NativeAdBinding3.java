/*
 * Exposes the views of the native_ad_3 layout, whose root is a NativeAdView from the Google Mobile
 * Ads SDK. inflate creates the layout and passes it to bind. bind looks up the icon, headline,
 * call-to-action button, body, MediaView and advertiser text in that order. The typed fields let
 * callers reach each ad element without casting.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class NativeAdBinding3 implements ViewBinding {
  @NonNull
  public final NativeAdView rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView headline;

  @NonNull
  public final Button callToAction;

  @NonNull
  public final TextView body;

  @NonNull
  public final MediaView media;

  @NonNull
  public final TextView advertiser;

  public NativeAdBinding3(@NonNull NativeAdView rootView, @NonNull ImageView icon,
      @NonNull TextView headline, @NonNull Button callToAction, @NonNull TextView body,
      @NonNull MediaView media, @NonNull TextView advertiser) {
    this.rootView = rootView;
    this.icon = icon;
    this.headline = headline;
    this.callToAction = callToAction;
    this.body = body;
    this.media = media;
    this.advertiser = advertiser;
  }

  /**
   * Returns the root typed as NativeAdView instead of a plain View, so callers can use ad-view
   * methods on it directly.
   */
  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attachment, so the returned root is detached and has no
   * parent-derived layout params.
   */
  @NonNull
  public static NativeAdBinding3 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeAdBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root to parent only on request; attachToParent set
    // to true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.native_ad_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdBinding3 bind(@NonNull View rootView) {
    // Assigned before each lookup so that, after a break, it identifies which ad view was missing.
    int id;
    missingId: {
      id = R.id.native_ad_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.native_ad_headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.native_ad_call_to_action;
      Button callToAction = ViewBindings.findChildViewById(rootView, id);
      if (callToAction == null) {
        break missingId;
      }

      id = R.id.native_ad_body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.native_ad_media;
      // The media slot must be a MediaView; the generic lookup returns it already typed, with no
      // explicit cast.
      MediaView media = ViewBindings.findChildViewById(rootView, id);
      if (media == null) {
        break missingId;
      }

      id = R.id.native_ad_advertiser;
      TextView advertiser = ViewBindings.findChildViewById(rootView, id);
      if (advertiser == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a NativeAdView.
      return new NativeAdBinding3((NativeAdView) rootView, icon, headline, callToAction, body, media,
          advertiser);
    }
    // The first absent view ends the search: a missing body leaves id at R.id.native_ad_body,
    // giving a message ending in id/native_ad_body.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
