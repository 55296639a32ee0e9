// Stand-in for the Google Mobile Ads SDK (AdMob): the error of a failed load (the stand-in loads never fail).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
  public LoadAdError(int code, String message) {
    super(code, message);
  }
}
