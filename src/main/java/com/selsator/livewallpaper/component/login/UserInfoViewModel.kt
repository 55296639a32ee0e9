package com.selsator.livewallpaper.component.login

/**
 * The account's VIP state. It starts empty (not VIP); only a purchase whose finish answer from the
 * backend reports the order settled sets it, through [onPurchaseSettled].
 */
class UserInfoViewModel {

    /** VIP as the backend confirmed it; a lifetime (one-time) product makes it VIP for ever. */
    class UserVipInfo(private val vip: Boolean, private val vipEver: Boolean, val localExpireDateString: String) {
        fun isVip(): Boolean = vip
        fun isVipEver(): Boolean = vipEver
    }

    @Volatile
    var cachedUserInfo: UserVipInfo? = null
        private set

    val isUserVip: Boolean
        get() = cachedUserInfo?.isVip() == true

    /** The backend offers no account-info request: the state stays what the last settled order set. */
    suspend fun fetchUserInfo() {
    }

    fun onPurchaseSettled(lifetime: Boolean) {
        cachedUserInfo = UserVipInfo(true, lifetime, "")
    }
}
