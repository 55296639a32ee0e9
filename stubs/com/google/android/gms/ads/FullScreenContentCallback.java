// Stand-in for the Google Mobile Ads SDK (AdMob): callbacks of a full-screen ad's show (the stand-in reports shown, then dismissed).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
  public void onAdClicked() {}

  public void onAdDismissedFullScreenContent() {}

  public void onAdFailedToShowFullScreenContent(AdError adError) {}

  public void onAdShowedFullScreenContent() {}
}
