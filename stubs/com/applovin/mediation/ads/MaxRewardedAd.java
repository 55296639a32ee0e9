// Stand-in for the AppLovin MAX SDK: a rewarded ad; loadAd reports loaded, showAd reports displayed,
// then (posted after it) pays the reward and reports hidden (all posted to the main looper).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
  private final String adUnitId;
  private MaxRewardedAdListener listener;
  private boolean ready;

  private MaxRewardedAd(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
    return new MaxRewardedAd(adUnitId);
  }

  public void setListener(MaxRewardedAdListener listener) {
    this.listener = listener;
  }

  public boolean isReady() {
    return ready;
  }

  public void loadAd() {
    new Handler(Looper.getMainLooper()).post(() -> {
      ready = true;
      if (listener != null) {
        listener.onAdLoaded(new MaxAd(adUnitId, null));
      }
    });
  }

  public void showAd() {
    ready = false;
    Handler main = new Handler(Looper.getMainLooper());
    main.post(() -> {
      MaxRewardedAdListener l = listener;
      if (l != null) {
        MaxAd ad = new MaxAd(adUnitId, null);
        l.onAdDisplayed(ad);
        // the reward and the close come once the show has returned to the app
        main.post(() -> {
          l.onRewardedVideoStarted(ad);
          l.onRewardedVideoCompleted(ad);
          l.onUserRewarded(ad, new MaxReward());
          l.onAdHidden(ad);
        });
      }
    });
  }

  public void destroy() {
    ready = false;
    listener = null;
  }
}
