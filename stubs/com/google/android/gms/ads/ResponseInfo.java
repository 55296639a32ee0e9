// Stand-in for the Google Mobile Ads SDK (AdMob): the response of a load, holding the loaded adapter's info.
package com.google.android.gms.ads;

public final class ResponseInfo {
  private final AdapterResponseInfo loadedAdapterResponseInfo;

  public ResponseInfo(AdapterResponseInfo loadedAdapterResponseInfo) {
    this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
  }

  public AdapterResponseInfo getLoadedAdapterResponseInfo() {
    return loadedAdapterResponseInfo;
  }
}
