// Stand-in for the Google Mobile Ads SDK (AdMob): an app open ad; load reports loaded (posted to the
// main looper); show reports shown, then dismissed in a later message, once the app has taken
// the show.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AppOpenAd {
  private FullScreenContentCallback fullScreenContentCallback;

  AppOpenAd() {}

  public static void load(Context context, String adUnitId, AdRequest adRequest,
      AppOpenAdLoadCallback loadCallback) {
    new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new AppOpenAd()));
  }

  public FullScreenContentCallback getFullScreenContentCallback() {
    return fullScreenContentCallback;
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    fullScreenContentCallback = callback;
  }

  public void show(Activity activity) {
    Handler main = new Handler(Looper.getMainLooper());
    main.post(() -> {
      FullScreenContentCallback callback = fullScreenContentCallback;
      if (callback != null) {
        callback.onAdShowedFullScreenContent();
        // Dismissal follows in the next message; the SDK reports it only when the user closes the
        // ad.
        main.post(callback::onAdDismissedFullScreenContent);
      }
    });
  }

  public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {}
}
