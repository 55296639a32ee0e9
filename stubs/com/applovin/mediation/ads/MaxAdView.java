// Stand-in for the AppLovin MAX SDK: the banner view, a plain FrameLayout; loadAd reports loaded
// (posted to the main looper); auto refresh changes nothing.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
  private final String adUnitId;
  private MaxAdViewAdListener listener;

  public MaxAdView(String adUnitId, Context context) {
    super(context);
    this.adUnitId = adUnitId;
  }

  /**
   * Placement and extra parameters are dropped here, though the real view sends them with each
   * request.
   */
  public void setPlacement(String placement) {}

  public void setListener(MaxAdViewAdListener listener) {
    this.listener = listener;
  }

  public void setExtraParameter(String key, String value) {}

  public void startAutoRefresh() {}

  public void stopAutoRefresh() {}

  public void loadAd() {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (listener != null) {
        listener.onAdLoaded(new MaxAd(adUnitId, null));
      }
    });
  }

  public void destroy() {
    listener = null;
  }
}
