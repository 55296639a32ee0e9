// Stand-in for the Google Mobile Ads SDK (AdMob): a banner size in dp, the standard sizes and the
// portrait anchored adaptive size.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
  public static final AdSize BANNER = new AdSize(320, 50);
  public static final AdSize LARGE_BANNER = new AdSize(320, 100);
  public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
  public static final AdSize FULL_BANNER = new AdSize(468, 60);

  private final int width;
  private final int height;

  public AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  /** The given width with a banner height: 50 dp, or 90 dp from a tablet width of 728 dp on. */
  public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
    // The real SDK picks the height from the device's screen, not just the width.
    return new AdSize(width, width >= 728 ? 90 : 50);
  }
}
