// Stand-in for the Google Mobile Ads SDK (AdMob): the native ad loader; loadAd reports a loaded
// native ad (posted to the main looper).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
  private final NativeAd.OnNativeAdLoadedListener nativeAdListener;

  AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdListener) {
    this.nativeAdListener = nativeAdListener;
  }

  public void loadAd(AdRequest adRequest) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (nativeAdListener != null) {
        nativeAdListener.onNativeAdLoaded(new NativeAd());
      }
    });
  }

  public static class Builder {
    private NativeAd.OnNativeAdLoadedListener nativeAdListener;

    public Builder(Context context, String adUnitId) {}

    public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
      nativeAdListener = listener;
      return this;
    }

    /**
     * The listener is dropped, so no click, impression or failure reaches it; the real loader
     * calls it.
     */
    public Builder withAdListener(AdListener listener) {
      return this;
    }

    public Builder withNativeAdOptions(NativeAdOptions options) {
      return this;
    }

    public AdLoader build() {
      return new AdLoader(nativeAdListener);
    }
  }
}
