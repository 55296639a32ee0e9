/*
 * Wraps one AppLovin MAX interstitial behind AdObject's suspend load and show calls. performLoad
 * builds a MaxInterstitialAd, starts a load and suspends on a bare Job until the listener reports
 * success or failure, filling an AdError2 that it then returns. Only a successful load stores the
 * ad in interstitialAd. performLoadOnMain needs that stored ad, swaps in a show listener and
 * suspends the same way until display succeeds or fails. The stored ad is what makes the object
 * reusable, and release or clearAd drops it.
 */
package app.ads2

import android.util.Log as AdLog
import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.ads.AdError2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.selsator.livewallpaper.adsdk.config.AdUnitConfig
import com.selsator.livewallpaper.adsdk.model.AdErrorCode
import com.selsator.livewallpaper.adsdk.model.AdObject
import kotlinx.coroutines.Job

class InterstitialAd2(adUnitConfig: AdUnitConfig) : AdObject(adUnitConfig) {
    /**
     * Set only from a successful load callback; null means there is nothing to show, which makes
     * isReusable false and makes performLoadOnMain fail fast.
     */
    private var interstitialAd: MaxInterstitialAd? = null

    override fun onRelease() {
        super.onRelease()
        clearAd()
    }

    override suspend fun performLoad(activity: Activity): AdError2 {
        val adResult = AdError2()
        val infoTag = String.format("loadImpl place id=%s,unit id=%s ", adUnitConfig.placeId, adUnitConfig.unitId)
        // Used as a one-shot latch: each terminal callback calls complete(), and join() below
        // resumes once it has; if neither callback arrives, the call stays suspended.
        val deferred = Job()
        val adObject = MaxInterstitialAd(adUnitConfig.unitId, activity).also {
            it.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd?) {
                    interstitialAd = it
                    adResult.reset()
                    deferred.complete()
                }

                override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                    AdLog.v(TAG7, "${infoTag}onAdLoadFailed ${error?.toString() ?: ""}")
                    // Falls back to the unknown-SDK-error code and to "max ad" as the message when
                    // the SDK gives no error object.
                    adResult.fail(error?.code
                        ?: AdErrorCode.LoadFailedBySDKUnknownError.errorCode, error?.toString()
                        ?: "max ad")
                    deferred.complete()
                }

                override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                }

                override fun onAdClicked(ad: MaxAd?) {
                }

                override fun onAdDisplayed(ad: MaxAd?) {
                }

                override fun onAdHidden(ad: MaxAd?) {
                }
            })
        }
        AdLog.v(TAG7, "${infoTag}call sdk load")
        adObject.loadAd()
        deferred.join()
        return adResult
    }

    override fun isReusable(): Boolean {
        return super.isReusable()
                && interstitialAd != null
    }

    fun clearAd() {
        interstitialAd = null
    }

    override suspend fun performLoadOnMain(activity: Activity): AdError2 {
        // Without a loaded ad the show fails at once with ShowFailed and "ad object is null",
        // without touching the SDK.
        val nonNullAdObj = interstitialAd ?: kotlin.run {
            val adErrorInfo = AdError2()
            adErrorInfo.fail(AdErrorCode.ShowFailed.errorCode, "ad object is null")
            return adErrorInfo
        }

        val deferred = Job()
        val result = AdError2()
        val tag = " showImpl place id=${adUnitConfig.placeId},unit id=${adUnitConfig.unitId}"
        // Replaces the load listener, so later callbacks from this ad object arrive here instead.
        nonNullAdObj.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd?) {
            }

            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                result.fail(error?.code
                    ?: AdErrorCode.ShowFailed.errorCode,
                    error?.message ?: "empty")
                AdLog.v(TAG7, "onAdDisplayFailed $tag adResult=$result")
                deferred.complete()
            }

            override fun onAdDisplayed(ad: MaxAd?) {
                AdLog.v(TAG7, "onAdDisplayed $tag")
                result.reset()
                deferred.complete()
                // Posted, so this notice (the splash moves on at it) reaches the listeners that the
                // show attaches once this result is returned.
                Handler(Looper.getMainLooper()).post { notifyAdClosed() }
            }

            override fun onAdClicked(ad: MaxAd?) {
                // A click asks the base object to reload.
                onReload()
            }

            override fun onAdHidden(ad: MaxAd?) {
                notifyAdLoaded()
            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
            }
        })
        AdLog.v(TAG7, "call sdk to show $tag")
        nonNullAdObj.showAd()
        deferred.join()
        return result
    }

    companion object {
        private val TAG7 = InterstitialAd2::class.java.simpleName
    }
}
