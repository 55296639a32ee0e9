// Stand-in for the AppLovin MAX SDK: a loaded ad, as plain values.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public class MaxAd {
  private final String networkPlacement;
  private final MaxNativeAd nativeAd;

  public MaxAd(String networkPlacement, MaxNativeAd nativeAd) {
    this.networkPlacement = networkPlacement;
    this.nativeAd = nativeAd;
  }

  /**
   * Fixed; the real ad names the network that served it.
   */
  public String getNetworkName() {
    return "AppLovin";
  }

  public String getNetworkPlacement() {
    return networkPlacement;
  }

  public MaxNativeAd getNativeAd() {
    return nativeAd;
  }
}
