// Stand-in for the AppLovin MAX SDK: a rewarded ad; loadAd reports loaded (posted to the main
// looper); showAd reports displayed, and in a later message, once the app has taken the show and
// attached its listener (as when the user has watched the ad), pays the reward and reports hidden.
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
    // New each call; the real one is per ad unit.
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

  /**
   * Shows and rewards even with no load done; the real ad reports a display failure when not
   * ready.
   */
  public void showAd() {
    ready = false;
    Handler main = new Handler(Looper.getMainLooper());
    main.post(() -> {
      MaxRewardedAdListener l = listener;
      if (l != null) {
        MaxAd ad = new MaxAd(adUnitId, null);
        l.onAdDisplayed(ad);
        l.onRewardedVideoStarted(ad);
        main.post(() -> {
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
