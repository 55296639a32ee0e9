// Stand-in for the AppLovin MAX SDK: the reward paid by a rewarded show; the callers read nothing from it.
package com.applovin.mediation;

/**
 * Has no label or amount, which the real reward carries.
 */
public final class MaxReward {}
