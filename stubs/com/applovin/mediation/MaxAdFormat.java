// Stand-in for the AppLovin MAX SDK: ad formats; the banner's adaptive size for a width in dp.
package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
  public static final MaxAdFormat BANNER = new MaxAdFormat();

  private MaxAdFormat() {}

  /** The given width with a banner height: 50 dp, or 90 dp from a tablet width of 728 dp on. */
  public AppLovinSdkUtils.Size getAdaptiveSize(int width, Context context) {
    return new AppLovinSdkUtils.Size(width, width >= 728 ? 90 : 50);
  }
}
