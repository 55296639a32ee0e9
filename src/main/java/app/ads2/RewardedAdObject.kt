/*
 * Loads and shows an AppLovin MAX rewarded ad for one configured ad unit by turning the SDK's
 * listener callbacks into suspending calls. performLoad attaches a LoadListener, starts the load
 * and suspends until the listener completes the deferred; only a successful load stores the
 * instance in rewardedAd. performLoadOnMain then shows that stored instance with a ShowListener
 * and suspends until display succeeds or fails, so it needs an earlier successful load. onRelease
 * destroys the instance and clears the field.
 */
package app.ads2

import android.app.Activity
import android.util.Log
import app.ads.AdError2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.selsator.livewallpaper.adsdk.config.AdUnitConfig
import com.selsator.livewallpaper.adsdk.model.AdErrorCode
import com.selsator.livewallpaper.adsdk.model.AdObject
import tmu5kp4hro8.nswf17vu
import tmu5kp4hro8.vhrd86_2

class RewardedAdObject(adUnitConfig: AdUnitConfig) : AdObject(adUnitConfig) {

    /**
     * Acts only on the two load callbacks; the display and reward callbacks do nothing because
     * performLoadOnMain replaces this listener before showing.
     */
    private class LoadListener(
        private val loadInfo: String,
        private val adError: AdError2,
        private val rewardedAdObject: RewardedAdObject,
        private val rewardedAd: MaxRewardedAd,
        private val deferred: vhrd86_2
    ) : MaxRewardedAdListener {
        override fun onAdLoaded(ad: MaxAd) {
            // The instance is stored only here, so a failed load leaves rewardedAd unchanged.
            rewardedAdObject.rewardedAd = rewardedAd

            // The error is reset before completing, so performLoad resumes and returns a cleared
            // AdError2.
            adError.reset()
            deferred.complete()
        }

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
            // A null error falls back to the LoadFailed code with the message "empty".
            val errorCode = if (error != null) error.code else AdErrorCode.LoadFailed.errorCode
            val errorMessage = error?.message ?: "empty"
            adError.fail(errorCode, errorMessage)

            Log.e(tag, "onAdLoadFailed $loadInfo $adError")

            // Completing on failure too keeps performLoad from staying suspended forever.
            deferred.complete()
        }

        override fun onAdDisplayed(ad: MaxAd) = Unit

        override fun onAdHidden(ad: MaxAd) = Unit

        override fun onAdClicked(ad: MaxAd) = Unit

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError?) = Unit

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) = Unit

        override fun onRewardedVideoStarted(ad: MaxAd) = Unit

        override fun onRewardedVideoCompleted(ad: MaxAd) = Unit
    }

    /**
     * Only the display outcome completes the deferred, so performLoadOnMain resumes once the ad
     * appears, not when it is hidden.
     */
    private class ShowListener(
        private val showInfo: String,
        private val adError: AdError2,
        private val deferred: vhrd86_2,
        private val rewardedAdObject: RewardedAdObject,
    ) : MaxRewardedAdListener {
        override fun onAdLoaded(ad: MaxAd) = Unit

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) = Unit

        override fun onAdDisplayed(ad: MaxAd) {
            Log.d(tag, "showImpl $showInfo onAdDisplayed")
            adError.reset()
            deferred.complete()
        }

        override fun onAdHidden(ad: MaxAd) {
            Log.d(tag, "showImpl $showInfo onAdHidden")
            rewardedAdObject.notifyAdLoaded()
        }

        override fun onAdClicked(ad: MaxAd) {
            Log.d(tag, "showImpl $showInfo onAdClicked")
            rewardedAdObject.onReload()
        }

        /**
         * Completing here also releases performLoadOnMain when display fails; a null error falls
         * back to the LoadFailed code.
         */
        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError?) {
            Log.e(tag, "$showInfo onAdDisplayFailed")
            val errorCode = error?.code ?: AdErrorCode.LoadFailed.errorCode
            adError.fail(errorCode, error?.message ?: "empty")
            deferred.complete()
        }

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            Log.d(tag, "showImpl $showInfo onUserRewarded")
            rewardedAdObject.notifyAdClosed()
        }

        override fun onRewardedVideoStarted(ad: MaxAd) = Unit

        override fun onRewardedVideoCompleted(ad: MaxAd) = Unit
    }

    /**
     * Stays null until a load succeeds and is set back to null on release.
     */
    private var rewardedAd: MaxRewardedAd? = null

    override fun isReusable(): Boolean {
        // A null ad makes the safe call yield null, which is not true, so the object is not
        // reusable.
        return super.isReusable() && rewardedAd?.isReady == true
    }

    override suspend fun performLoad(activity: Activity): AdError2 {
        val instance = MaxRewardedAd.getInstance(adUnitConfig.unitId, activity)
        val deferred = nswf17vu()
        val adError = AdError2()
        instance.run {
            val logInfo = " loadImpl place id=${adUnitConfig.placeId},unit id=${adUnitConfig.unitId}"
            // The listener is set before loadAd so the load callbacks reach it;
            // this@RewardedAdObject is the owner, while this is the SDK instance.
            setListener(LoadListener(logInfo, adError, this@RewardedAdObject, this, deferred))
            Log.d(tag, "call sdk to load $logInfo")
            loadAd()
        }

        // Suspends until the listener reports the load result.
        deferred.join()
        return adError
    }

    override suspend fun performLoadOnMain(activity: Activity): AdError2 {
        // With no loaded ad, a ShowFailed error is returned without calling the SDK.
        return rewardedAd?.let { ad ->
            val showInfo = " showImpl place id=${adUnitConfig.placeId},unit id=${adUnitConfig.unitId}"
            val deferred = nswf17vu()
            val adError = AdError2()
            // This replaces the LoadListener set during performLoad.
            ad.setListener(ShowListener(showInfo, adError, deferred, this))
            ad.showAd()
            deferred.join()
            adError
        } ?: AdError2().apply { fail(AdErrorCode.ShowFailed.errorCode, "ad object is null") }
    }

    override fun onRelease() {
        super.onRelease()
        // After destroy the field is cleared, so isReusable turns false and a later show returns
        // ShowFailed.
        rewardedAd?.destroy()
        rewardedAd = null
    }

    companion object {
        private val tag = RewardedAdObject::class.java.simpleName
    }
}
