/*
 * Decides whether a wallpaper list item may be used and, if it is still locked, runs an unlock
 * flow that waits for the user. canUnlock returns at once on the local vip flag, the account VIP
 * state or a saved unlock record; otherwise it launches either unlockItem or forcePayUnlock on the
 * main scope, chosen by checkerType. Each flow turns a callback-based screen (dialog, rewarded ad
 * loader, interstitial, payment activity) into a suspending call by completing a Job from the
 * callback and joining on it. The ad paths save their success to UnlockRecords, while a purchase
 * is read back from WaAccountManager once the payment screen closes.
 */
package unlock

import android.app.Activity
import androidx.lifecycle.Observer
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.adsdk.model.AdObject
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.pay.BlueSkyPaymentActivity
import com.selsator.livewallpaper.component.previewlist.setting_check.SettingCheckerType
import com.selsator.livewallpaper.utils.ToastUtils
import app.ads.AdError2
import app.ads.AdListener2
import app.wallpaper.item.ListItem
import fo4cmeauyz.khtiju_2
import com.jeremyliao.liveeventbus.LiveEventBus
import records.UnlockRecords
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import ads.cache.AdInterstitialLoader
import ads.cache.AdLoadCallback
import ads.cache.AdManager
import ads.cache.UnlockDialog

/**
 * activity may be null; every flow that shows UI first checks that it is non-null and not
 * destroyed, and returns false otherwise.
 */
class UnlockManager(private val activity: Activity?) {

    companion object {
        private val TAG = UnlockManager::class.java.simpleName

        /**
         * Returns false at once if the payment screen cannot be launched. Otherwise it suspends
         * until the observer completes the job, then reports the account VIP state, so closing the
         * screen without buying yields false.
         */
        suspend fun handleUnlockByPayVip(activity: Activity, from: Cmd.GuidePaymentFrom): Boolean {
            if (!BlueSkyPaymentActivity.tryLaunch(activity, from)) {
                StringBuilder().append("handleUnlockByPayVip tryPop BlueSkyPaymentActivity failed, cmdFrom=")
                    .append(from)
                return false
            }
            // Wait until the payment screen reports that it was closed
            val job = Job()
            // The observer is the only thing that completes this job, so join returns only once a
            // close value reaches it.
            val observer = PaymentFinishObserver(job)
            khtiju_2.xbtvkwdm7jq("payment_activity_close", Boolean::class.java).khtiju(observer)
            job.join()
            // In the success case the observer refreshes user info before completing the job, so a
            // fresh purchase is already visible here.
            if (!WaAccountManager.isVip()) {
                return false
            }
            return true
        }
    }

    /**
     * Changed only through setVip; while it is true, canUnlock returns true without consulting the
     * account or the records.
     */
    private var vip = false
    /**
     * Selects the flow canUnlock runs: Default tries the dialog or ads and then payment, while
     * OnlyVip goes straight to the forced payment screen.
     */
    private var checkerType: SettingCheckerType = SettingCheckerType.Default
    /**
     * Passed to UnlockDialog and used as the rewarded loader's scene tag; it is empty until
     * setScene is called.
     */
    private var scene: String = ""

    fun setScene(scene: String) {
        this.scene = scene
    }

    suspend fun canUnlock(item: ListItem): Boolean {
        if (isVip()) {
            return true
        }
        if (WaAccountManager.isVip()) {
            return true
        }
        if (UnlockRecords.isUnlocked(item.id(), item.type)) {
            return true
        }
        // The unlock flow runs on the main scope; wait here until it reports back
        val job = Job()
        var unlocked = false
        MainScope().launch {
            val result = when (checkerType) {
                SettingCheckerType.Default -> {
                    unlockItem(item)
                }

                SettingCheckerType.OnlyVip -> {
                    forcePayUnlock()
                }
            }
            // The result is written before the job completes, so it is already set when join
            // returns.
            unlocked = result
            job.complete()
        }
        job.join()
        return unlocked
    }


    /**
     * Nothing is saved here; the dialog reports its outcome through onResult, and this call
     * suspends until that happens.
     */
    private suspend fun unlockByRewardAd(item: ListItem): Boolean {
        if (activity == null || activity.isDestroyed) {
            return false
        }
        val job = Job()
        var unlocked = false
        val unlockDialog = UnlockDialog(activity, item, scene)
        unlockDialog.setListener(object : UnlockDialog.UnlockListener {
            override fun onResult(result: Boolean) {
                unlocked = result
                job.complete()
            }
        })
        unlockDialog.show()
        job.join()
        StringBuilder().append("unlockVipItemByRewardAd result=").append(unlocked)
        return unlocked
    }

    /**
     * For example, an item of type 3 with pType 1 gets only the dialog's result. An item of type 3
     * with pType 2 falls through to the rewarded ad, then the interstitial, then payment.
     */
    private suspend fun unlockItem(item: ListItem): Boolean {
        val itemType = item.type
        // Item types 3 and 4 with unlock type 1 go through the unlock dialog
        if (itemType == 3 || itemType == 4) {
            val unlockType = item.pType
            if (unlockType == 1) {
                return unlockByRewardAd(item)
            }
        }


        // Saving the record on success lets a later canUnlock for the same id and type return
        // through UnlockRecords without any ad.
        val unlockNormalItemByRewardAd = unlockNormalItemByRewardAd()
        if (unlockNormalItemByRewardAd) {
            UnlockRecords.saveUnlock(item.id(), itemType)
            return true
        }

        val isUnlockByInterAd = unlockByInterAd(itemType)
        if (isUnlockByInterAd) {
            UnlockRecords.saveUnlock(item.id(), itemType)
            return true
        }

        // This last step is not stored in UnlockRecords; after a purchase the account VIP check in
        // canUnlock covers later calls.
        return unlockAndNotify()


    }

    suspend fun forcePayUnlock(): Boolean {
        return unlockByPayVip(Cmd.GuidePaymentFrom.ForcePayUnlock)
    }

    suspend fun unlockByPayVip(from: Cmd.GuidePaymentFrom = Cmd.GuidePaymentFrom.PayUnlock): Boolean {
        if (activity == null || activity.isDestroyed) {
            return false
        }
        return handleUnlockByPayVip(activity,from)
    }


    /**
     * If payment does not unlock, it shows the R.string.bdp toast, but only while the activity is
     * still alive.
     */
    private suspend fun unlockAndNotify(): Boolean {
        val unlock = unlockByPayVip()
        if (unlock) {
            return true
        }
        if (isActivityAlive()) {
            ToastUtils.showToastRes(R.string.bdp)
        }
        return false
    }

    fun isActivityAlive(): Boolean {
        return !(activity == null || activity.isDestroyed)
    }


    /**
     * The result is the boolean passed to onAdLoaded. onAdFailed completes the job and leaves it
     * false. loadingEnabled is set to false before load is called.
     */
    private suspend fun unlockNormalItemByRewardAd(): Boolean {
        if (activity == null || activity.isDestroyed) {
            return false
        }
        val sceneTag = this@UnlockManager.scene
        val job = Job()
        var unlockResult = false
        val interstitialLoader = AdInterstitialLoader(
            sceneTag,
            "rewarded_all",
            activity,
            object : AdLoadCallback {
                override fun onAdLoaded(result: Boolean) {
                    unlockResult = result
                    job.complete()
                }

                override fun onAdFailed(errorCode: Int) {
                    job.complete()
                }
            }
        )
        interstitialLoader.loadingEnabled = false
        interstitialLoader.load()
        job.join()
        StringBuilder().append("unlockNormalItemByRewardAd result=").append(unlockResult)
        return unlockResult
    }


    fun isVip(): Boolean = vip
    fun setVip(isVip: Boolean) {
        vip = isVip
    }

    /**
     * Completes the job on the first value it receives. On true, it first waits for
     * awaitUserInfoRefresh so that the caller's isVip check sees the new state.
     */
    class PaymentFinishObserver(private val deferred: CompletableJob) :
        Observer<Boolean> {
        /**
         * Inside the launch lambda, this refers to the coroutine scope, so this reference is what
         * lets the observer remove itself.
         */
        val self: PaymentFinishObserver = this

        override fun onChanged(value: Boolean) {
            val phurseSuccess = value
            StringBuilder().append("handleUnlockByPayVip BlueSkyPaymentActivity finish phurseSuccess=")
                .append(phurseSuccess)
            GlobalScope.launch {
                LiveEventBus.get("payment_activity_close", Boolean::class.java).removeObserver(self)
            }
            if (!phurseSuccess) {
                deferred.complete()
            } else {
                // Refresh the account before the caller checks the VIP state
                GlobalScope.launch {
                    WaAccountManager.awaitUserInfoRefresh()
                    deferred.complete()
                }
            }
        }
    }

    /**
     * unlocked becomes true as soon as onAdLoaded is called, without waiting for the ad to be
     * shown or closed. onAdShowFailed completes the job and leaves it false.
     */
    private suspend fun unlockByInterAd(itemType: Int): Boolean {
        if (activity == null || activity.isDestroyed) {
            return false
        }
        val job = Job()
        var unlocked = false
        AdManager.showCommonInterAdBySwitchPercent(
            activity,
            "inter_ad_unlock",
            "inter_unlock",
            object : AdListener2 {
                override fun onAdLoaded(
                    adObject: AdObject
                ) {
                    super.onAdLoaded(adObject)
                    unlocked = true
                    job.complete()
                }

                override fun onAdShowFailed(
                    adObject: AdObject?,
                    adErrorCode: AdError2
                ) {
                    super.onAdShowFailed(adObject, adErrorCode)
                    job.complete()
                }
            }
        )
        job.join()
        StringBuilder().append("unlockByInterAd success=").append(unlocked)
        return unlocked
    }

}
