/*
 * Binds the native ad layout: inflate creates it and bind looks up the app icon, headline, body,
 * media and call-to-action views, then casts the root to NativeAdView. The fields give typed
 * access to the ad's asset views; registering them with the NativeAdView, through its setters such
 * as setHeadlineView and setMediaView, is not done here. A layout lacking any of these views fails
 * at binding time, with the id named.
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

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.selsator.livewallpaper.R;

/**
 * Holds the views of R.layout.native_ad_layout: the main-list native ad; the root is the NativeAdView.
 */
public final class NativeAdLayoutBinding implements ViewBinding {
  @NonNull
  public final NativeAdView rootView;

  @NonNull
  public final ImageView adAppIcon;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final MediaView adMedia;

  @NonNull
  public final Button adCallToAction;

  public NativeAdLayoutBinding(@NonNull NativeAdView rootView, @NonNull ImageView adAppIcon,
      @NonNull TextView adHeadline, @NonNull TextView adBody, @NonNull MediaView adMedia,
      @NonNull Button adCallToAction) {
    this.rootView = rootView;
    this.adAppIcon = adAppIcon;
    this.adHeadline = adHeadline;
    this.adBody = adBody;
    this.adMedia = adMedia;
    this.adCallToAction = adCallToAction;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so root layout_ attributes do not apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent feeds layout params only; attachToParent true then adds the view and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.native_ad_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdLayoutBinding bind(@NonNull View rootView) {
    // Holds the id being searched so the error path can name it.
    int id;
    missingId: {
      id = R.id.ad_app_icon;
      ImageView adAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (adAppIcon == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      TextView adHeadline = ViewBindings.findChildViewById(rootView, id);
      if (adHeadline == null) {
        break missingId;
      }

      id = R.id.ad_body;
      TextView adBody = ViewBindings.findChildViewById(rootView, id);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.ad_media;
      MediaView adMedia = ViewBindings.findChildViewById(rootView, id);
      if (adMedia == null) {
        break missingId;
      }

      // Call-to-action is looked up last, so it is named only when all four earlier views are
      // present.
      id = R.id.ad_call_to_action;
      Button adCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) {
        break missingId;
      }

      // The root must be a NativeAdView; any other root type throws ClassCastException here.
      return new NativeAdLayoutBinding((NativeAdView) rootView, adAppIcon, adHeadline, adBody, adMedia, adCallToAction);
    }
    // getResourceName turns the id into package:type/entry, e.g.
    // com.selsator.livewallpaper:id/ad_media.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
