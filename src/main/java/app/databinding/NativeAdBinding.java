/*
 * Binds the layout of a native ad whose root is a NativeAdView from the Google Mobile Ads SDK,
 * exposing an icon, a headline, a call-to-action button, body text, a MediaView and advertiser
 * text. inflate passes the new root to bind, which finds all six children by id in a fixed order
 * and either builds the binding or throws naming the first id not found. bind only locates these
 * views; it calls no NativeAdView setters, so nothing here links them to the ad view.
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

public final class NativeAdBinding implements ViewBinding {
  @NonNull
  public final NativeAdView rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView headlineText;

  @NonNull
  public final Button callToAction;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final MediaView mediaView;

  @NonNull
  public final TextView advertiserText;

  public NativeAdBinding(@NonNull NativeAdView rootView, @NonNull ImageView iconImage,
      @NonNull TextView headlineText, @NonNull Button callToAction, @NonNull TextView bodyText,
      @NonNull MediaView mediaView, @NonNull TextView advertiserText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.headlineText = headlineText;
    this.callToAction = callToAction;
    this.bodyText = bodyText;
    this.mediaView = mediaView;
    this.advertiserText = advertiserText;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout params and must be added to a
    // hierarchy by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the inflated NativeAdView itself, which bind
    // casts; passing true would return the parent instead.
    View root = inflater.inflate(R.layout.zxk7dbt50i, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, as addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its id, so a break leaves id on the failing child; if the headline
    // is found but the button is not, the message names the button and the body, media and
    // advertiser views are not searched.
    missingId: {
      id = R.id.khtiju;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.nswf17vu;
      TextView headlineText = ViewBindings.findChildViewById(rootView, id);
      if (headlineText == null) {
        break missingId;
      }

      id = R.id.u91zvk;
      Button callToAction = ViewBindings.findChildViewById(rootView, id);
      if (callToAction == null) {
        break missingId;
      }

      id = R.id.b4Z8iot6vdp0;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.xjcf;
      // The MediaView is found the same way as the plain views; a layout without it fails here
      // like any other missing child.
      MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.adpry;
      TextView advertiserText = ViewBindings.findChildViewById(rootView, id);
      if (advertiserText == null) {
        break missingId;
      }

      // The root must be a NativeAdView; any other root type throws ClassCastException at this
      // cast.
      return new NativeAdBinding((NativeAdView) rootView, iconImage, headlineText, callToAction,
          bodyText, mediaView, advertiserText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
