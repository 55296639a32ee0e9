// Stand-in for the Google Mobile Ads SDK (AdMob): the banner view, a plain FrameLayout; loadAd reports
// loaded (posted to the main looper).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
  private String adUnitId;
  private AdListener adListener;

  public AdView(Context context) {
    super(context);
  }

  public String getAdUnitId() {
    return adUnitId;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public AdListener getAdListener() {
    return adListener;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  /** The stand-in draws no banner, so the size is not kept. */
  public void setAdSize(AdSize adSize) {}

  /** The stand-in pays nothing, so the listener is never called. */
  public void setOnPaidEventListener(OnPaidEventListener listener) {}

  /**
   * Loads with no ad size or unit id set; the real view throws IllegalStateException then.
   */
  public void loadAd(AdRequest adRequest) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (adListener != null) {
        adListener.onAdLoaded();
      }
    });
  }

  public void pause() {}

  public void resume() {}

  public void destroy() {}
}
