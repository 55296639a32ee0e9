// Stand-in for the Google Mobile Ads SDK (AdMob): paid-event listener (never called by the stand-in).
package com.google.android.gms.ads;

public interface OnPaidEventListener {
  void onPaidEvent(AdValue adValue);
}
