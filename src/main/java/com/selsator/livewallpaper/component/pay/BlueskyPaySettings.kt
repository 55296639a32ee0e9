/*
 * Describes one priced product from the pay settings list and derives plan facts from its nested
 * Google Pay block, treating a missing block as zero seconds.
 */
package com.selsator.livewallpaper.component.pay

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson info for [BlueskyPaySettingsResponse]
 */
data class BlueskyPaySettings(
    @SerializedName("id")
    val id: Int,
    @SerializedName("product_id")
    val productId: String,
    @SerializedName("current_price")
    val currentPrice: Double,
    @SerializedName("contract_able")
    val contractAble: Int?,
    @SerializedName("price")
    val price: Double,
    @SerializedName("month_length")
    val monthLength: Int,
    @SerializedName("inapp_product_id")
    val inappProductId: String?,
    @SerializedName("android_google_pay")
    val androidGooglePay: BlueskyAndroidGooglePay?,
    @SerializedName("trial_able")
    val trialAble: Int
) : Serializable {
    /**
     * Add type 7 means Lifetime before any duration check; otherwise addTime falls into the
     * smallest bucket that holds it, e.g. 2592000 seconds (30 days) gives Monthly, and a missing
     * block gives 0, so Weekly.
     */
    fun getPackageType(): PackageType {
        if (androidGooglePay?.addType == 7) {
            return PackageType.Lifetime
        }
        val seconds = androidGooglePay?.addTime ?: 0L
        return when {
            seconds <= 604800 /* 7 days */ -> PackageType.Weekly
            seconds <= 2678400 /* 31 days */ -> PackageType.Monthly
            seconds <= 31622400 /* 366 days */ -> PackageType.Yearly
            else -> {
                "invalid package type, validSeconds: $seconds, id: $inappProductId"
                // Durations over 366 days still come back as Yearly.
                PackageType.Yearly
            }
        }
    }

    /**
     * Compares only add times; a null block counts as 0, shorter than any positive duration.
     */
    fun isShorter(paySettings: BlueskyPaySettings): Boolean {
        val validSeconds1 = androidGooglePay?.addTime ?: 0L
        val validSeconds2 = paySettings.androidGooglePay?.addTime ?: 0L
        return validSeconds1 < validSeconds2
    }

    fun isTrial(): Boolean {
        return (androidGooglePay?.trialTime ?: 0L) > 0
    }
}
