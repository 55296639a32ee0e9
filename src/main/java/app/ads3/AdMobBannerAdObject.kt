package app.ads3

import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.selsator.livewallpaper.adsdk.config.AdUnitConfig
import com.selsator.livewallpaper.adsdk.model.BannerAdObject
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView

/**
 * Banner adapter object backed by AdMob's [AdView].
 *
 * - Sizes the AdView to the provided [BannerAdObject.AdSize].
 * - Marks each recorded impression and reports it to the base object.
 * - Exposes lifecycle hooks to pause/resume/destroy the underlying AdView.
 */
class AdMobBannerAdObject(adUnitConfig: AdUnitConfig) : BannerAdObject(adUnitConfig) {

    /**
     * Null before createBannerView and after onRelease. The lifecycle hooks use safe calls, so
     * they do nothing in those states.
     */
    private var admobView : AdView? = null
    private var impressionRecorded = false
    override fun loadAd() {

        val adRequest = AdRequest.Builder().build()
        val adView = admobView
        if (adView!=null){
            adView.loadAd(adRequest)
        }
    }

    /**
     * Applies the requested banner [adSize] to the AdView, supporting both adaptive and fixed sizes.
     */
    fun applyAdSize(adView: AdView, adSize: AdSize) {
        if (adSize.sizeType == AdSize.AdSizeType.PortraitAnchoredAdaptiveBannerAdSize) {
            // Requires a non-null activity and throws otherwise. The SDK picks the height for the
            // given width.
            val adaptiveSize = com.google.android.gms.ads.AdSize.getPortraitAnchoredAdaptiveBannerAdSize(activity!!, adSize.width)
            adView.setAdSize(adaptiveSize)
        } else {
            // A size that equals a standard constant reuses it. For example, 320x50 becomes BANNER
            // and 300x250 becomes MEDIUM_RECTANGLE. Any other width and height, such as 320x60,
            // becomes a custom AdSize.
            val adSizeToUse = arrayOf<com.google.android.gms.ads.AdSize>(
                com.google.android.gms.ads.AdSize.BANNER,
                com.google.android.gms.ads.AdSize.LARGE_BANNER,
                com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE,
                com.google.android.gms.ads.AdSize.FULL_BANNER
            )
                .find { it.width == adSize.width && it.height == adSize.height }
                ?: com.google.android.gms.ads.AdSize(adSize.width, adSize.height)
            adView.setAdSize(adSizeToUse)
        }
    }
    override fun createBannerView(adSize: AdSize, layoutParams: ViewGroup.LayoutParams): View =
        AdView(activity!!).also {
            // Stored first, so pause, resume and release reach this view once it exists.
            this.admobView = it
            it.setBackgroundColor(Color.WHITE)
            // Unit id, listener and size are all set here, before any request is made with this
            // view.
            it.adUnitId = adUnitConfig.unitId
            it.adListener = adListener
            applyAdSize(it, adSize)
            it.setOnPaidEventListener { adValue -> onPaidEvent(adValue) }
            it.layoutParams = layoutParams
        }


    /**
     * Pauses the underlying AdView when the banner is hidden.
     */
    override fun onPaused() {
        // The base class is notified before the AdView itself is paused.
        super.onPaused()
        admobView?.pause()
    }

    /**
     * Resumes the underlying AdView when the banner is visible again.
     */
    override fun onResumed() {
        super.onResumed()
        admobView?.resume()
    }

    /**
     * Destroys the underlying AdView and drops the reference to it.
     */
    override fun onRelease() {
        super.onRelease()
        // After destroy the reference is dropped, so later pause or resume calls do nothing.
        admobView?.destroy()
        admobView = null
    }

    /**
     * Event for banners
     */
    private val adListener: AdListener = object : AdListener() {
        /**
         * Log the ad information.
         */
        val logInfo = " placeid=${this@AdMobBannerAdObject.adUnitConfig.placeId},unit-id=${this@AdMobBannerAdObject.adUnitConfig.unitId}"

        /**
         * Called when an impression is recorded for an ad.
         */
        override fun onAdImpression() {
            super.onAdImpression()
            Log.i(TAG, "onAdImpression $logInfo")
            onImpressionRecorded()
        }

        /**
         * Marks the impression as recorded and reports it.
         */
        fun onImpressionRecorded() {
            // Set on every impression and never cleared in this class.
            impressionRecorded = true
            reportImpression()
        }

        /**
         * Called when the user returns to the app after an ad click.
         */
        override fun onAdClosed() {
            super.onAdClosed()
            Log.i(TAG, "onAdClosed $logInfo")
            handleAdClosed()
        }

        override fun onAdOpened() {
            super.onAdOpened()
            Log.i(TAG, "onAdOpened $logInfo")
        }

        /**
         * Called when the user clicked on an ad.
         */
        override fun onAdClicked() {
            Log.i(TAG, "onAdClicked $logInfo")
            handleAdClicked()
        }
    }

    private fun reportImpression() {
        notifyAdClicked()
    }


    /**
     * Handles an ad click.
     */
    private fun handleAdClicked() {
        onReload()
    }

    /**
     * Handles the ad being closed.
     */
    private fun handleAdClosed() {
        notifyAdLoaded()
    }

    companion object{
        private val TAG = AdMobBannerAdObject::class.java.simpleName

        /**
         * Paid events are ignored.
         */
        private fun onPaidEvent(adValue: AdValue) {
        }
    }

}
