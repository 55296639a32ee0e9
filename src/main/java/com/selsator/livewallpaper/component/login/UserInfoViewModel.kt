/*
 * Every reader shares one cached VIP record. fetchUserInfo and onPurchaseSettled each replace it
 * whole, the later write winning, and isUserVip reads it.
 */
package com.selsator.livewallpaper.component.login

import com.selsator.livewallpaper.component.pay.BlueskyActivePaySettingsResp
import com.selsator.livewallpaper.component.pay.PackageType
import payment.BillingManager

/**
 * The account's VIP state. It starts empty (not VIP); the account's paid products as the backend
 * lists them fill it ([fetchUserInfo]), and so does a purchase whose finish answer from the backend
 * reports the order settled ([onPurchaseSettled]).
 */
class UserInfoViewModel {

    /** VIP as the backend confirmed it; a lifetime (one-time) product makes it VIP for ever. */
    class UserVipInfo(private val vip: Boolean, private val vipEver: Boolean, val localExpireDateString: String) {
        fun isVip(): Boolean = vip
        fun isVipEver(): Boolean = vipEver
    }

    /**
     * Volatile so that a record written from the fetch coroutine is seen on other threads; it is
     * null until the first fill.
     */
    @Volatile
    var cachedUserInfo: UserVipInfo? = null
        private set

    val isUserVip: Boolean
        get() = cachedUserInfo?.isVip() == true

    /**
     * VIP from the account's paid products (/blue/payment/vip/payed_active_settings); none listed, not VIP.
     * Only for an account that is logged in: the request would otherwise ask for this refresh again.
     */
    suspend fun fetchUserInfo() {
        if (!WaAccountManager.isLoggedIn()) return
        val res = BillingManager.fetchActiveSettings()
        // A failed request leaves the previous record in place.
        if (!res.isSuccess) return
        // A null response or list counts as no products, so the record turns non-VIP rather than
        // staying as it was.
        val paid = (res.response as BlueskyActivePaySettingsResp?)?.paySettings.orEmpty()
        val lifetime = paid.any { it.getPackageType() == PackageType.Lifetime }
        // The expiry string is always empty.
        cachedUserInfo = UserVipInfo(paid.isNotEmpty(), lifetime, "")
    }

    fun onPurchaseSettled(lifetime: Boolean) {
        cachedUserInfo = UserVipInfo(true, lifetime, "")
    }
}
