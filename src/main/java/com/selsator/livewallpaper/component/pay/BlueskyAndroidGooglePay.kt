/*
 * Carries the Google Pay terms of one price setting, mapped by Gson from snake_case keys;
 * BlueskyPaySettings reads addType, addTime in seconds, and trialTime.
 */
package com.selsator.livewallpaper.component.pay

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyAndroidGooglePay(
    @SerializedName("offer_subscription_change_type")
    val offerSubscriptionChangeType: String,
    @SerializedName("offer_sku_proration_mode")
    val offerSkuProrationMode: String,
    @SerializedName("trial_time")
    val trialTime: Long = 0,
    @SerializedName("add_type")
    val addType: Int = 0,
    @SerializedName("add_time")
    val addTime: Long = 0
) : Serializable
