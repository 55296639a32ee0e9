/*
 * A dialog that unlocks a list item either by a VIP payment or by watching ads, needing
 * MAX_UNLOCK_COUNT ad views in total. The top button suspends on a rewarded ad and, on the second
 * step only, falls back to an interstitial. Each success raises unlockCount and stores it in
 * UnlockRecorder.count, which is read at construction, so progress carries over to later dialogs.
 * finishUnlock saves the item and resets the stored count once the maximum is reached. On dismiss
 * the per-step records are reported, the scope is cancelled and the listener learns whether the
 * item was unlocked.
 */
package ads.cache

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ads.AdError2
import app.ads.AdListener2
import app.databinding.MultiLayoutBinding
import app.rating.ActivityDialog
import app.wallpaper.item.ListItem
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.adsdk.model.AdObject
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.utils.ThreadUtils
import com.selsator.livewallpaper.utils.ToastUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import records.UnlockRecords as UnlockRecorder
import valrovio.AdReporter
import unlock.UnlockManager
import java.util.HashMap

class UnlockDialog(
    private val activity: Activity,
    private val itemAdapter: ListItem,
    private val adScene: String
) : ActivityDialog(activity) {

    private val scope = MainScope()

    private val binding by lazy { MultiLayoutBinding.inflate(activity.layoutInflater) }

    /**
     * A stored count already at or above the maximum restarts at 0, so a leftover 2 begins a fresh
     * pair of views instead of unlocking at once.
     */
    private var unlockCount =
        (UnlockRecorder.count).let { if (it < MAX_UNLOCK_COUNT) it else 0 }

    /**
     * Checked both before launching and inside the coroutine, because the flag is only set once
     * the coroutine runs, so quick repeated taps could otherwise start two ad requests.
     */
    private var unlocking = false

    // Step number -> how it was unlocked: 1 reward ad, 2 interstitial ad, 3 already unlocked when shown
    private val unlockRecords = HashMap<Int, Int>()

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun createContentView(): View = binding.root

    /**
     * True from setupViews until onDismiss; the payment path checks it before dismissing, because
     * that path finishes on a background scope after the payment returns.
     */
    private var bound = false

    override fun setupViews() {
        bound = true
        binding.middleLayout.setOnClickListener {
            ThreadUtils.defaultScope.launch {
                if (activity.isDestroyed) {
                    return@launch
                }
                val isSuccess =
                    UnlockManager.handleUnlockByPayVip(activity, Cmd.GuidePaymentFrom.ForcePayUnlock)
                if (!isSuccess) {
                    return@launch
                }
                unlocked = true
                scope.launch {
                    if (bound) {
                        dismiss()
                    }
                }
            }
        }

        binding.topLayout.setOnClickListener {
            if (unlocking) {
                return@setOnClickListener
            }
            scope.launch {
                if (unlocking) {
                    return@launch
                }
                unlocking = true
                var result = unlockByRewardAd()
                if (result) {
                    unlockRecords[unlockCount + 1] = 1
                }
                // The interstitial fallback applies only on the second step, and its record is
                // written as 2 even when the interstitial also fails, in which case the count
                // stays unchanged.
                if (!result && unlockCount == 1) {
                    result = unlockByInterAd()
                    unlockRecords[unlockCount + 1] = 2
                }
                // Example: count 1, reward ad fails, interstitial loads; count becomes 2,
                // saveState skips storing it because 2 is not below the maximum, and finishUnlock
                // saves the item and resets the stored count to 0.
                if (result) {
                    unlockCount++
                    saveState()
                    refreshCountText()
                    finishUnlock()
                } else {
                    ToastUtils.showToastRes(R.string.ad_unlock_failed)
                }
                unlocking = false
            }
        }
        binding.bottomLayout.setOnClickListener {
            dismiss()
        }
        refreshCountText()
    }

    private fun finishUnlock() {
        if (unlockCount >= MAX_UNLOCK_COUNT) {
            ThreadUtils.defaultScope.launch {
                UnlockRecorder.saveUnlock(itemAdapter.id(), itemAdapter.type)
                UnlockRecorder.count = 0
            }
            unlocked = true
            dismiss()
        }
    }

    private fun saveState() {
        if (unlockCount < MAX_UNLOCK_COUNT) {
            ThreadUtils.defaultScope.launch {
                UnlockRecorder.count = unlockCount
            }
        }
    }

    override fun onShow(dialog: DialogInterface?) {
        super.onShow(dialog)
        // Steps finished in earlier dialogs are marked 3 so the report tells them apart from ads
        // watched now.
        if (unlockCount >= 1) {
            unlockRecords[1] = 3
        }
        if (unlockCount >= 2) {
            unlockRecords[2] = 3
        }
        finishUnlock()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // A step with no record is reported as 0.
        AdReporter.reportAdUnlockResult(
            unlockRecords[1] ?: 0,
            unlockRecords[2] ?: 0,
            if (WaAccountManager.isVip()) 1 else 0
        )
        try {
            scope.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // unlocked becomes true only through a successful payment or reaching the maximum count.
        unlockListener?.onResult(unlocked)
        bound = false
    }

    private var unlockListener: UnlockListener? = null
    fun setListener(listener: UnlockListener?) {
        this.unlockListener = listener
    }

    private var unlocked = false

    private fun refreshCountText() {
        binding.labelView.text = context.getString(R.string.view_video_count_format).format(unlockCount)
    }

    /**
     * Turns the callback-based ad call into a suspend function: either callback completes a bare
     * Job, and join suspends until then; only onAdLoaded sets success.
     */
    private suspend fun unlockByInterAd(): Boolean {
        val defer = Job()
        var success = false
        AdManager.showCommonInterAdBySwitchPercent(
            activity,
            "reward_dialog_inter_unlock:$adScene",
            "reward_dialog_inter_unlock",
            object : AdListener2 {
                override fun onAdLoaded(adObject: AdObject) {
                    super.onAdLoaded(adObject)
                    success = true
                    defer.complete()
                }

                override fun onAdShowFailed(adObject: AdObject?, adErrorCode: AdError2) {
                    super.onAdShowFailed(adObject, adErrorCode)
                    defer.complete()
                }
            }
        )
        defer.join()
        return success
    }

    /**
     * Same Job bridge as unlockByInterAd; the result is the loader's success flag, and onAdFailed
     * leaves it false. The placement name carries the step number, for example ":1" for the first
     * view.
     */
    private suspend fun unlockByRewardAd(): Boolean {
        val defer = Job()
        var result = false
        AdInterstitialLoader(
            "reward_dialog_video_unlock:$adScene:${unlockCount + 1}",
            "rewarded_all",
            activity,
            object : AdLoadCallback {
                override fun onAdLoaded(success: Boolean) {
                    result = success;
                    defer.complete()
                }

                override fun onAdFailed(adErrorCode: Int) {
                    defer.complete()
                }

            }
        ).apply {
            loadingEnabled = false
            load()
        }
        defer.join()
        return result
    }

    interface UnlockListener {
        fun onResult(success: Boolean)
    }

    companion object {
        /**
         * Ad views needed to unlock an item; also the bound that resets the stored count.
         */
        private const val MAX_UNLOCK_COUNT = 2
        private val TAG = UnlockDialog::class.java.simpleName
    }
}
