// Stand-in for the AppLovin MAX SDK: an interstitial; loadAd reports loaded (posted to the main
// looper); showAd reports displayed, then hidden in a later message, once the app has taken the
// show.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
  private final String adUnitId;
  private MaxAdListener listener;

  public MaxInterstitialAd(String adUnitId, Activity activity) {
    this.adUnitId = adUnitId;
  }

  public void setListener(MaxAdListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (listener != null) {
        listener.onAdLoaded(new MaxAd(adUnitId, null));
      }
    });
  }

  /**
   * Shows whether or not a load came first; the real ad reports a display failure when not ready.
   */
  public void showAd() {
    Handler main = new Handler(Looper.getMainLooper());
    main.post(() -> {
      MaxAdListener l = listener;
      if (l != null) {
        MaxAd ad = new MaxAd(adUnitId, null);
        l.onAdDisplayed(ad);
        main.post(() -> l.onAdHidden(ad));
      }
    });
  }
}
