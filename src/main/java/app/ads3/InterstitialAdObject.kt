/*
 * Wraps a Google Mobile Ads interstitial in the AdObject load-and-show contract and turns the
 * SDK's callbacks into suspending calls. performLoad requests an ad and suspends on a Job until a
 * load callback completes it. It keeps the loaded ad in interstitialAd and reports the outcome
 * through an AdError2. performLoadOnMain then takes that stored ad and installs a full-screen
 * callback that completes a second Job when the ad shows or fails to show. It also clears the
 * field, so a load must come before each show.
 */
package app.ads3

import android.app.Activity
import android.util.Log
import app.ads.AdError2
import com.selsator.livewallpaper.adsdk.config.AdUnitConfig
import com.selsator.livewallpaper.adsdk.model.AdErrorCode
import com.selsator.livewallpaper.adsdk.model.AdObject
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

class InterstitialAdObject(adUnitConfig: AdUnitConfig) : AdObject(adUnitConfig) {
    private var interstitialAd: InterstitialAd? = null

    suspend override fun performLoad(activity: Activity): AdError2 {
        // Create a job we can wait on
        val deferred = Job()
        var result = AdError2()

        val adRequest = AdRequest.Builder().build()


        // Neither Job is completed until an SDK callback runs, so result is only returned after
        // one of these overrides has either recorded the error code and message or reset it.
        InterstitialAd.load(activity, adUnitConfig.unitId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                result.fail(loadAdError.code, loadAdError.message)
                deferred.complete()
            }

            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
                result.reset()
                deferred.complete()
            }
        })
        // Suspends the caller until the load callback completes the job, which makes the
        // asynchronous SDK load look like a plain suspending call.
        deferred.join()
        return result
    }

    override fun isReusable(): Boolean {
        // Reusable only when the base class allows it and a loaded ad is still waiting. Showing
        // clears the ad, so this turns false until the next successful load.
        return super.isReusable() && this.interstitialAd != null
    }

    suspend override fun performLoadOnMain(activity: Activity): AdError2 {

        val mad = interstitialAd
        // Showing before a successful load returns a ShowFailed error at once, without touching
        // the SDK or suspending.
        if (mad == null) {
            val adError = AdError2()
            adError.fail(AdErrorCode.ShowFailed.errorCode, "ad object is null")
            return adError
        }
        val deferred = Job()
        var result = AdError2()

        val mlogMessage = "showImpl ad place:${adUnitConfig.placeId} ad unit id:${adUnitConfig.unitId} "
        // The callback is installed before show is called so that no show or failure event can be
        // missed.
        mad.fullScreenContentCallback = InterstitialCallback(mlogMessage, this, result, deferred)

        Log.d(TAG13, "show to call sdk show $mlogMessage")
        mad.show(activity)
        // Clearing the field right after show keeps the same InterstitialAd from being shown
        // twice.
        interstitialAd = null
        // Only the shown and failed-to-show callbacks complete this job, so the call resumes once
        // the ad appears on screen, not when the user closes it.
        deferred.join()
        return result
    }

    /**
     * Shares the exact result object and job that performLoadOnMain waits on, so its callbacks
     * both set the outcome and release the suspended show call.
     */
    private class InterstitialCallback(
        val logMessage: String,
        val ad: InterstitialAdObject,
        val result: AdError2,
        val deferred: CompletableJob,
    ) : FullScreenContentCallback() {
        override fun onAdClicked() {
            // Called when a click is recorded for an ad.
            Log.d(TAG13, "onAdClicked $logMessage")
            ad.onReload()
        }

        override fun onAdDismissedFullScreenContent() {
            Log.d(TAG13, "dismissed $logMessage")
            // By dismissal the job has already been completed in onAdShowedFullScreenContent, so
            // this only notifies the owning ad object.
            ad.notifyAdLoaded()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            // Called when ad fails to show.
            Log.d(TAG13, "show failed$logMessage,error:$adError")
            result.fail(adError.code, adError.message)
            deferred.complete()
        }

        override fun onAdShowedFullScreenContent() {
            // Don't perform any UI action when the ad is presented.
            Log.d(TAG13, "showInterstitialAdImpl onAdShowed.${logMessage}")
            result.reset()
            deferred.complete()
        }
    }


    companion object {
        private val TAG13: String = InterstitialAdObject::class.java.simpleName

        const val MAX_LOAD_ATTEMPTS = 8
    }
}
