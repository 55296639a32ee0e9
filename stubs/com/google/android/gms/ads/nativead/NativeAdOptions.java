// Stand-in for the Google Mobile Ads SDK (AdMob): native ad options; they carry nothing.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
  /**
   * Has no setters, unlike the SDK's builder.
   */
  public static final class Builder {
    public NativeAdOptions build() {
      return new NativeAdOptions();
    }
  }
}
