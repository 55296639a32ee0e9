// Stand-in for the SafeDK SDK: its bridge only performs the wrapped call.
package com.safedk.android.internal.special;

import com.applovin.mediation.ads.MaxAdView;

public final class SpecialsBridge {
  private SpecialsBridge() {}

  public static void maxAdViewDestroy(MaxAdView maxAdView) {
    maxAdView.destroy();
  }
}
