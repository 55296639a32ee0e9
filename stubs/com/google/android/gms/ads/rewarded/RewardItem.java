// Stand-in for the Google Mobile Ads SDK (AdMob): the reward paid by a rewarded show; the callers read nothing from it.
package com.google.android.gms.ads.rewarded;

/**
 * The SDK's item also has getAmount and getType.
 */
public final class RewardItem {}
