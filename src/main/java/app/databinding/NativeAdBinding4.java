/*
 * Binds a native ad layout whose root is a NativeAdView, with an icon, a headline, a
 * call-to-action button, a body text, a MediaView and an advertiser text. The inflate overloads
 * create the layout and pass it to bind. bind resolves each child by ID in a fixed order. It
 * returns a binding only when all six are found and otherwise throws naming the first missing ID.
 * Callers get the ad container through getRoot and the individual asset views through the fields.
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

public final class NativeAdBinding4 implements ViewBinding {
  @NonNull
  public final NativeAdView rootView;

  @NonNull
  public final Button callToActionButton;

  @NonNull
  public final TextView headlineText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final TextView advertiserText;

  @NonNull
  public final MediaView mediaView;

  /**
   * Arguments are positional and follow bind's lookup order. headlineText, bodyText and
   * advertiserText are all TextViews, so a reordered call would compile while mixing them up.
   */
  public NativeAdBinding4(@NonNull NativeAdView rootView, @NonNull ImageView iconImage,
      @NonNull TextView headlineText, @NonNull Button callToActionButton,
      @NonNull TextView bodyText, @NonNull MediaView mediaView,
      @NonNull TextView advertiserText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.headlineText = headlineText;
    this.callToActionButton = callToActionButton;
    this.bodyText = bodyText;
    this.mediaView = mediaView;
    this.advertiserText = advertiserText;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    // getRoot is typed as NativeAdView rather than View, so callers can use the ad container's own
    // methods without a cast.
    return rootView;
  }

  @NonNull
  public static NativeAdBinding4 inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root has no parent-derived layout params until
    // someone adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeAdBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false, then adds the view only when asked. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.nativeAd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdBinding4 bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // The first failed lookup leaves this block to the throw, so no binding is ever built with a
    // null asset view.
    missingId: {
      id = R.id.nativeAdIcon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.nativeAdHeadline;
      TextView headlineText = ViewBindings.findChildViewById(rootView, id);
      if (headlineText == null) {
        break missingId;
      }

      id = R.id.nativeAdCallToAction;
      Button callToActionButton = ViewBindings.findChildViewById(rootView, id);
      if (callToActionButton == null) {
        break missingId;
      }

      id = R.id.nativeAdBody;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.nativeAdMedia;
      // The MediaView is found the same way as the plain widgets. A null result here is reported
      // through R.id.nativeAdMedia.
      MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.advertiserText;
      TextView advertiserText = ViewBindings.findChildViewById(rootView, id);
      if (advertiserText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a NativeAdView; any other type fails with
      // ClassCastException.
      return new NativeAdBinding4((NativeAdView) rootView, iconImage, headlineText,
          callToActionButton, bodyText, mediaView, advertiserText);
    }
    // For example, if the call-to-action button is absent, id is R.id.nativeAdCallToAction, and
    // getResourceName turns it into the readable name at the end of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
