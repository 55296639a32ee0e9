// Stand-in for the Google Mobile Ads SDK (AdMob): the ad source of a loaded ad, as plain values.
package com.google.android.gms.ads;

public final class AdapterResponseInfo {
  private final String adSourceName;
  private final String adSourceInstanceName;

  public AdapterResponseInfo(String adSourceName, String adSourceInstanceName) {
    this.adSourceName = adSourceName;
    this.adSourceInstanceName = adSourceInstanceName;
  }

  public String getAdSourceName() {
    return adSourceName;
  }

  public String getAdSourceInstanceName() {
    return adSourceInstanceName;
  }
}
