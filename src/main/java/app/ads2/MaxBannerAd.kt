/*
 * Shows an AppLovin MAX banner inside a FrameLayout that BannerAdObject receives as its view.
 * createBannerView must run first: it builds the hidden container and the MaxAdView, sizes the
 * view from the AdSize and attaches the single adListener. loadAd, setAutoRefresh and isReusable
 * all depend on that view existing. Pause and resume turn auto-refresh off and on, and listener
 * callbacks become the base class's notify calls. onRelease destroys the view and drops every
 * reference to it.
 */
package app.ads2

import android.util.Log as AdLog
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.AdError2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.selsator.livewallpaper.adsdk.config.AdUnitConfig
import com.selsator.livewallpaper.adsdk.model.AdErrorCode
import com.selsator.livewallpaper.adsdk.model.BannerAdObject
import com.safedk.android.internal.special.SpecialsBridge

class MaxBannerAd(adUnitConfig: AdUnitConfig) : BannerAdObject(adUnitConfig) {

    /**
     * Created in createBannerView and destroyed in onRelease; its presence gates loading,
     * auto-refresh changes and reuse.
     */
    private var maxAdView: MaxAdView? = null
    private var adSize: AdSize? = null
    private var isShowing: Boolean = false
    private var adLayoutParams: FrameLayout.LayoutParams? = null
    private var container: FrameLayout? = null
    /**
     * Tracks the last requested auto-refresh state so that repeated pause or resume calls do
     * nothing; it is reset to true for each new view.
     */
    private var autoRefreshEnabled: Boolean = true

    override fun onRelease() {
        super.onRelease()

        adLayoutParams = null
        container = null

        // Destroyed via SpecialsBridge.maxAdViewDestroy, then nulled so that isReusable turns
        // false.
        maxAdView?.apply { SpecialsBridge.maxAdViewDestroy(this) }
        maxAdView = null
    }

    override fun createBannerView(adSize: AdSize, layoutParams: ViewGroup.LayoutParams): View {
        // The !! throws if no activity is attached, so this must be called while the object holds
        // one.
        val container = FrameLayout(activity!!).also {
            this.container = it
            it.layoutParams = layoutParams
        }

        val adView = MaxAdView(adUnitConfig.unitId, activity).also {
            it.setPlacement(placeId2)
            autoRefreshEnabled = true
            maxAdView = it
            it.setListener(adListener)
            it.setPlacement(adUnitConfig.placeId)
            this.adSize = adSize
        }

        // Starts 1 px high with the caller's width. Normal converts the AdSize from dp to px, so
        // 320x50 dp at density 2 becomes 640x100 px. The anchored adaptive type keeps the dp width
        // but asks MAX for the adaptive banner height at that width. Any other size type keeps the
        // 1 px height.
        val lp = FrameLayout.LayoutParams(layoutParams.width, 1).also {
            val width = AppLovinSdkUtils.dpToPx(activity, adSize.width)
            val height = AppLovinSdkUtils.dpToPx(activity, adSize.height)
            adLayoutParams = it
            if (adSize.sizeType == AdSize.AdSizeType.Normal) {
                it.width = width
                it.height = height
            } else if (adSize.sizeType == AdSize.AdSizeType.PortraitAnchoredAdaptiveBannerAdSize) {
                val adaptiveSize = MaxAdFormat.BANNER.getAdaptiveSize(adSize.width, activity)
                val height = AppLovinSdkUtils.dpToPx(activity, adaptiveSize.height)
                it.width = AppLovinSdkUtils.dpToPx(activity, adSize.width)
                it.height = height
            }
        }
        adView.setBackgroundColor(Color.WHITE)
        lp.gravity = Gravity.CENTER
        adView.layoutParams = lp
        container.addView(adView)
        container.visibility = View.GONE
        return container
    }

    override fun isReusable(): Boolean {
        return super.isReusable()
                && maxAdView != null
    }

    fun setAutoRefresh(autoRefresh: Boolean) {
        if (maxAdView == null) {
            return
        }
        // Does nothing when the requested state is already current, for example onResumed right
        // after creation, since new views start enabled.
        if (autoRefresh == autoRefreshEnabled) {
            return
        }
        autoRefreshEnabled = autoRefresh
        if (autoRefresh) {
            maxAdView?.startAutoRefresh()
        } else {
            maxAdView?.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
            maxAdView?.stopAutoRefresh()
        }
    }

    override fun onPaused() {
        super.onPaused()
        AdLog.v(TAG, "onPause place-id=${adUnitConfig.placeId},unit-id=${adUnitConfig.unitId}")
        setAutoRefresh(false)
    }

    override fun onResumed() {
        super.onResumed()
        AdLog.v(TAG, "onResume place-id=${adUnitConfig.placeId},unit-id=${adUnitConfig.unitId}")
        setAutoRefresh(true)
    }

    override fun loadAd() {
        AdLog.v(TAG, "doLoadBannerAd place-id=${adUnitConfig.placeId},unit-id=${adUnitConfig.unitId}")
        // Does nothing before createBannerView or after onRelease, since neither leaves a view.
        if (maxAdView != null) {
            maxAdView?.loadAd()
        }
    }

    /**
     * One listener instance serves this object's view; placeInfo is built once, when the object is
     * constructed, for use in log lines.
     */
    private val adListener = object : MaxAdViewAdListener {
        private val placeInfo = " place-id=${adUnitConfig.placeId},unit-id=${adUnitConfig.unitId}"

        override fun onAdLoaded(ad: MaxAd) {
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError?) {
            val adError = AdError2().also {
                // Load failures are reported as show failures, with ShowFailed and "empty" as
                // fallbacks when MAX gives no error.
                val code = error?.code ?: AdErrorCode.ShowFailed.errorCode
                val msg = error?.message ?: "empty"
                it.fail(code, msg)
            }
            AdLog.v(TAG, "onAdLoadFailed $placeInfo adErrorInfo=$adError")
            notifyAdShowFailed(adError)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError?) {
            val adError = AdError2().also {
                val code = error?.code ?: AdErrorCode.ShowFailed.errorCode
                val msg = error?.message ?: "empty"
                it.fail(code, msg)
            }
            AdLog.v(TAG, "onAdDisplayFailed $placeInfo adErrorInfo=$adError")
            notifyAdShowFailed(adError)
        }

        override fun onAdClicked(ad: MaxAd) {
            AdLog.v(TAG, "onAdClicked $placeInfo")
            onReload()
        }

        override fun onAdDisplayed(ad: MaxAd) {
            AdLog.v(TAG, "onAdDisplayed $placeInfo mIsShowing=$isShowing")
            // A display sets isShowing, which only the log line above reads, and is reported
            // through notifyAdClicked.
            isShowing = true
            notifyAdClicked()
        }

        override fun onAdExpanded(ad: MaxAd) {
            AdLog.v(TAG, "onAdClicked $placeInfo")
        }

        override fun onAdCollapsed(ad: MaxAd) {
            AdLog.v(TAG, "onAdCollapsed $placeInfo")
        }

        override fun onAdHidden(ad: MaxAd) {
            AdLog.v(TAG, "onAdHidden $placeInfo")
            // Hiding the banner is passed on as notifyAdLoaded.
            notifyAdLoaded()
        }
    }

    companion object {
        private val TAG = MaxBannerAd::class.java.simpleName
    }
}
