// Stand-in for the Google Mobile Ads SDK (AdMob): a rewarded ad; load reports loaded (posted to the
// main looper); show reports shown, and in a later message, once the app has taken the show (as
// when the user has watched the ad), pays the reward and reports dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
  private FullScreenContentCallback fullScreenContentCallback;

  RewardedAd() {}

  public static void load(Context context, String adUnitId, AdRequest adRequest,
      RewardedAdLoadCallback loadCallback) {
    new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
  }

  public FullScreenContentCallback getFullScreenContentCallback() {
    return fullScreenContentCallback;
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    fullScreenContentCallback = callback;
  }

  public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
    Handler main = new Handler(Looper.getMainLooper());
    main.post(() -> {
      FullScreenContentCallback callback = fullScreenContentCallback;
      if (callback != null) {
        callback.onAdShowedFullScreenContent();
      }
      main.post(() -> {
        if (rewardListener != null) {
          // Always paid after the show; the SDK pays only when the user earns it, and may dismiss
          // without paying.
          rewardListener.onUserEarnedReward(new RewardItem());
        }
        if (callback != null) {
          callback.onAdDismissedFullScreenContent();
        }
      });
    });
  }
}
