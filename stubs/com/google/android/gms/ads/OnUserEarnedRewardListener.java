// Stand-in for the Google Mobile Ads SDK (AdMob): the reward listener of RewardedAd.show.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
  void onUserEarnedReward(RewardItem rewardItem);
}
