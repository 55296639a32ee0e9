/*
 * Loads and shows an AdMob app-open ad, turning the SDK's callbacks into suspending calls.
 * performLoad starts the SDK load and suspends on a Job until either load callback completes it,
 * storing the ad in appOpenAd on success. performLoadOnMain attaches an AppOpenAdCallback that
 * shares its AdError2 and Job, shows the stored ad and clears appOpenAd. It resumes once the ad is
 * shown or fails to show. Later, dismissal and clicks are forwarded to the owner through
 * notifyAdLoaded and onReload.
 */
package app.ads3

import android.util.Log as Alog
import android.app.Activity
import app.ads.AdError2
import com.selsator.livewallpaper.adsdk.config.AdUnitConfig
import com.selsator.livewallpaper.adsdk.model.AdErrorCode
import com.selsator.livewallpaper.adsdk.model.AdObject
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

class AdmobAppOpenAd(
    adUnitConfig: AdUnitConfig,
) : AdObject(adUnitConfig) {

    var appOpenAd: AppOpenAd? = null

    /**
     * Adds the need for a loaded ad to the base check; performLoadOnMain clears appOpenAd after
     * calling show, so this turns false once the ad has been shown.
     */
    override fun isReusable(): Boolean {
        return super.isReusable() && appOpenAd != null
    }

    override suspend fun performLoad(activity: Activity): AdError2 {
        val job = Job()
        val adErrorInfo = AdError2()
        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            activity, adUnitConfig.unitId, request,
            object : AppOpenAd.AppOpenAdLoadCallback() {

                override fun onAdLoaded(ad: AppOpenAd) {
                    Alog.i(TAG, "onAdLoaded, placeId:${adUnitConfig.placeId}, error:${adErrorInfo.errorString}")
                    appOpenAd = ad
                    job.complete()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    adErrorInfo.fail(loadAdError.code, loadAdError.message)
                    Alog.e(TAG, "onAdFailedToLoad, placeId:${adUnitConfig.placeId}, error:${adErrorInfo.errorString}")
                    job.complete()
                }
            })
        // Suspends until onAdLoaded or onAdFailedToLoad completes the job; on success adErrorInfo
        // is returned as constructed, on failure it carries the SDK code and message.
        job.join()
        return adErrorInfo
    }

    override suspend fun performLoadOnMain(activity: Activity): AdError2 {
        // 检查广告对象是否有效
        val adObject = appOpenAd ?: return AdError2().apply {
            fail(AdErrorCode.ShowFailed.errorCode, "ad object is null")
        }

        val job = Job()
        val adErrorInfo = AdError2()
        val logPrefix = "showImpl ad place:${adUnitConfig.placeId} ad unit id:${adUnitConfig.unitId} "

        adObject.fullScreenContentCallback =
            AppOpenAdCallback(logPrefix,this,adErrorInfo,job)
        Alog.d(TAG,"show to call sdk show $logPrefix")
        adObject.show(activity)
        // Cleared as soon as show is called, so a later performLoadOnMain fails with "ad object is
        // null" until performLoad stores a new ad.
        appOpenAd = null
        job.join()
        return adErrorInfo
    }

    private class AppOpenAdCallback(
        val logPrefix:String,
        private val owner: AdmobAppOpenAd,
        val adErrorInfo : AdError2,
        val job:CompletableJob
    ) : FullScreenContentCallback() {
        /**
         * Dismissal leaves the job alone, since performLoadOnMain resumes only on the show or
         * show-failure callbacks; it only informs the owner through notifyAdLoaded.
         */
        override fun onAdDismissedFullScreenContent() {
            Alog.i(TAG, "onAdDismissedFullScreenContent" + logPrefix)
            owner.handleAdDismissed()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            Alog.e(TAG, "onAdFailedToShowFullScreenContent" + logPrefix + adError.message + ":" + adError.code)
            adErrorInfo.fail(adError.code, adError.message)
            job.complete()
        }

        override fun onAdShowedFullScreenContent() {
            Alog.i(TAG, "showAppOpenAdImpl onAdShowedFullScreenContent" + logPrefix)
            adErrorInfo.reset()
            job.complete()
        }

        override fun onAdClicked() {
            Alog.i(TAG, "onAdClicked" + logPrefix)
            owner.onReload()
        }

    }

    private fun handleAdDismissed() {
        notifyAdLoaded()
    }

    private fun handleAdClicked() {
        onReload()
    }

    companion object {
        private val TAG = AdmobAppOpenAd::class.java.simpleName
    }
}
