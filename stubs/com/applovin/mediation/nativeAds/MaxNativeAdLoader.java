// Stand-in for the AppLovin MAX SDK: the native ad loader; loadAd reports a loaded native ad (posted
// to the main looper) carrying a media ratio of 1.91 (1200x628); render draws nothing.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdLoader {
  private final String adUnitId;
  private MaxNativeAdListener listener;

  public MaxNativeAdLoader(String adUnitId, Context context) {
    this.adUnitId = adUnitId;
  }

  public void setNativeAdListener(MaxNativeAdListener listener) {
    this.listener = listener;
  }

  public void setPlacement(String placement) {}

  public void loadAd() {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (listener != null) {
        listener.onNativeAdLoaded(null, new MaxAd(adUnitId, new MaxNativeAd(1200f / 628f)));
      }
    });
  }

  /**
   * Reports success without filling the view, where the real loader binds the ad's assets into it.
   */
  public boolean render(MaxNativeAdView nativeAdView, MaxAd ad) {
    return true;
  }

  public void destroy(MaxAd ad) {}

  public void destroy() {
    listener = null;
  }
}
