// Stand-in for the AppLovin MAX SDK: the assets of a loaded native ad, as plain values (a media
// aspect ratio, no main image).
package com.applovin.mediation.nativeAds;

import android.graphics.drawable.Drawable;

public class MaxNativeAd {
  private final float mediaContentAspectRatio;

  public MaxNativeAd(float mediaContentAspectRatio) {
    this.mediaContentAspectRatio = mediaContentAspectRatio;
  }

  public float getMediaContentAspectRatio() {
    return mediaContentAspectRatio;
  }

  /**
   * Always null here, where a real ad may carry its main image.
   */
  public MaxNativeAdImage getMainImage() {
    return null;
  }

  public static class MaxNativeAdImage {
    private final Drawable drawable;

    public MaxNativeAdImage(Drawable drawable) {
      this.drawable = drawable;
    }

    public Drawable getDrawable() {
      return drawable;
    }
  }
}
