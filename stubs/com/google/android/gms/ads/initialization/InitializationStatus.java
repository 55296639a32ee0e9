// Stand-in for the Google Mobile Ads SDK (AdMob): the status handed to the init listener; it holds nothing.
package com.google.android.gms.ads.initialization;

/**
 * The SDK's status also offers getAdapterStatusMap.
 */
public interface InitializationStatus {}
