/*
 * Loads a rewarded ad and later shows it, turning the SDK's callback style into suspending calls
 * that return an AdError2 holding any failure code and message. performLoad stores the loaded ad
 * in rewardedAd, and performLoadOnMain takes it from there to show it. Each call creates its own
 * Job and waits on it until a callback completes it. Dismiss, click and reward callbacks can
 * arrive after that wait ends and are passed on to the base class's hooks.
 */
package app.ads3

import app.ads.AdError2
import android.app.Activity
import android.util.Log
import com.selsator.livewallpaper.adsdk.config.AdUnitConfig
import com.selsator.livewallpaper.adsdk.model.AdErrorCode
import com.selsator.livewallpaper.adsdk.model.AdObject
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlinx.coroutines.Job

/**
 * AdObject wrapper around [RewardedAd].
 *
 * - Loads an ad via [RewardedAd.load] and holds the instance while ready.
 * - Listens for [FullScreenContentCallback] events while the ad is shown.
 * - Displays with the given activity and clears [rewardedAd] right after calling show.
 */
class RewardedAdObject(adUnitConfig: AdUnitConfig) : AdObject(adUnitConfig) {

    /**
     * Holds the ad between loading and showing; null means no ad is ready.
     */
    private var rewardedAd: RewardedAd? = null

    override fun isReusable(): Boolean {
        // This is false once a load fails or the ad has been handed to show.
        return super.isReusable() && rewardedAd != null
    }

    override suspend fun performLoad(activity: Activity): AdError2 {
        // The Job stands in for a one-shot latch: join suspends until one of the load callbacks
        // calls complete.
        val job = Job()
        val result = AdError2()

        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(
            activity,
            adUnitConfig.unitId,
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(ad: LoadAdError) {
                    // The SDK's code and message go into the result, and the ad is cleared.
                    result.fail(ad.code,ad.message)
                    rewardedAd = null
                    job.complete()
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                    job.complete()
                }
            })
        job.join()
        return result
    }



    override suspend fun performLoadOnMain(activity: Activity): AdError2 {
        val ad = rewardedAd
        // With no loaded ad, the call returns ShowFailed without showing anything.
        if (ad == null) {
            val r = AdError2()
            r.fail(AdErrorCode.ShowFailed.errorCode, "ad object is null")
            return r
        }
        val showMessage = "showImpl ad place:${adUnitConfig.placeId} ad unit id:${adUnitConfig.unitId} "
        val job = Job()
        val result = AdError2()
        // The callback is set before show so the show's events are caught.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.i(TAG, "on dismiss $showMessage")
                handleAdDismissed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.i(TAG, "show failed$showMessage,error:$adError")
                result.fail(adError.code, adError.message)
                job.complete()
            }

            override fun onAdShowedFullScreenContent() {
                Log.i(TAG, "show success$showMessage")
                // The wait ends once showing starts, not when the ad is dismissed.
                result.reset()
                job.complete()
            }

            override fun onAdClicked() {
                Log.i(TAG, "click ad")
                handleAdClicked()
            }


        }
        ad.show(activity) {
            onUserEarnedReward()
        }
        // Clearing the ad right after show means the same ad can never be shown twice.
        rewardedAd = null
        job.join()
        return result
    }

    /**
     * Handles user earned reward callback.
     */
    private fun onUserEarnedReward() {
        notifyAdClosed()
    }
    private fun handleAdDismissed() {
        notifyAdLoaded()
    }

    private fun handleAdClicked() {
        onReload()
    }

    companion object {
        private val TAG = RewardedAdObject::class.java.simpleName
    }
}
