/*
 * Loads one AppLovin MAX native ad for a configured placement and unit, then renders it into a
 * container the caller supplies. performLoad suspends until the loader's listener reports success
 * or failure. Success stores the ad, its loader and a media aspect ratio, and loadNative needs
 * these before it will bind views. loadNative builds a MaxNativeAdView from the holder's view IDs,
 * attaches it, and schedules a one-time resize of the media area to that ratio after the first
 * layout. onRelease destroys the ad and loader and puts the object back in its not-loaded state.
 */
package app.ads2

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.AdContainerHolder
import app.ads.AdError2
import app.ads.ImageScaler
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.selsator.livewallpaper.adsdk.config.AdUnitConfig
import com.selsator.livewallpaper.adsdk.model.AdErrorCode
import com.selsator.livewallpaper.adsdk.model.NativeAdObject
import java.util.concurrent.atomic.AtomicBoolean
import coroutines.AdScopeProvider
import coroutines.CoroutineLauncher
import coroutines.DeferredFactory

class NativeAdPresenter(adUnitConfig: AdUnitConfig) : NativeAdObject(adUnitConfig) {

    /**
     * Both fields are set only in onNativeAdLoaded and cleared only in onRelease, so they are
     * either both present or both null.
     */
    private var nativeAd: MaxAd? = null
    private var nativeAdLoader: MaxNativeAdLoader? = null
    /**
     * Stays true until a load succeeds and turns true again on release; the delayed media resize
     * checks it and does nothing while it is true.
     */
    private var loadPending: Boolean = true
    /**
     * A successful load is required before loadNative will render, on top of whatever the base
     * class checks.
     */
    override fun isReusable(): Boolean = super.isReusable() && nativeAd != null && nativeAdLoader != null

    /**
     * Returns a failed result with the MAX error code and message, or ShowFailed and "empty" when
     * MAX gives no error. On success it returns a reset result.
     */
    override suspend fun performLoad(activity: Activity): AdError2 {
        val deferred = DeferredFactory.create()
        val result = AdError2()

        val adLoader = MaxNativeAdLoader(adUnitConfig.unitId, activity)
        val logPrefix = "loadImpl place id=${adUnitConfig.placeId},unit id=${adUnitConfig.unitId} "



        adLoader.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdClicked(ad: MaxAd) {
                super.onNativeAdClicked(ad)
                // A click hands control to the base class's onReload.
                onReload()
            }

            override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {
                super.onNativeAdLoadFailed(adUnitId, error)
                result.fail(
                    error?.code ?: AdErrorCode.ShowFailed.errorCode,
                    error?.message ?: "empty",
                )
                deferred.complete()
            }

            // The ratio is computed only when MAX supplies a MaxNativeAd; otherwise aspectRatio
            // keeps its earlier value.
            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
                super.onNativeAdLoaded(nativeAdView, ad)
                nativeAd = ad
                nativeAdLoader = adLoader
                nativeAd?.nativeAd?.let {
                    aspectRatio = calculateAspectRatio(it)
                }
                this@NativeAdPresenter.applyAdInfo(ad)
                loadPending = false
                result.reset()
                deferred.complete()
            }
        })
        adLoader.setPlacement(adUnitConfig.placeId)
        adLoader.loadAd()
        // Suspends until one of the two listener callbacks completes the deferred.
        deferred.await()
        return result
    }


    override fun onRelease() {
        super.onRelease()
        // The ad is destroyed through its loader before the loader itself is destroyed.
        nativeAd?.let {
            nativeAdLoader?.destroy(it)
        }
        nativeAdLoader?.destroy()
        nativeAdLoader = null
        nativeAd = null
        loadPending = true
    }

    override fun loadNative(nativeViewBinding: AdContainerHolder): AdError2 {
        val result = AdError2()
        // Only AdBannerHolder supplies the view IDs the binder needs; any other holder fails
        // without touching the loader.
        if (nativeViewBinding !is AdBannerHolder) {
            result.fail(
                AdErrorCode.ShowFailed.errorCode,
                "nativeViewBinding is not MaxNativeViewBinding",
            )
            return result
        }
        if (!isReusable()) {
            result.fail(AdErrorCode.ShowFailed.errorCode, "max native object is invalidate")
            return result
        }

        // The isReusable check above is what the non-null assertions on nativeAdLoader and
        // nativeAd rely on.
        nativeAdLoader!!.run {
            // The holder's numeric fields are passed, as they stand, as the layout and child view
            // IDs. A missing star-rating or options ID becomes 0.
            val binderBuilder = MaxNativeAdViewBinder.Builder(nativeViewBinding.width)
                .setTitleTextViewId(nativeViewBinding.marginEnd)
                .setBodyTextViewId(nativeViewBinding.height)
                .setIconImageViewId(nativeViewBinding.marginTop)
                .setMediaContentViewGroupId(nativeViewBinding.marginBottom)
                .setCallToActionButtonId(nativeViewBinding.marginStart)
                .setStarRatingContentViewGroupId(nativeViewBinding.maxWidth ?: 0)
                .setOptionsContentViewGroupId(nativeViewBinding.maxHeight ?: 0)
            val mediaView: MaxNativeAdView = MaxNativeAdView(
                binderBuilder.build(), 
                nativeViewBinding.adViewContainer.context
            )
            render(mediaView, nativeAd)
            nativeViewBinding.adViewContainer.addView(mediaView)
            nativeAd!!.nativeAd?.let {
                val aspectRatio = this@NativeAdPresenter.aspectRatio
                val mediaContentViewGroup = mediaView.mediaContentViewGroup
                // The media group's parent is cast to ViewGroup. adjustMediaContentSize acts only
                // when that parent is a FrameLayout.
                adjustMediaContentSize(mediaContentViewGroup.parent as ViewGroup, mediaContentViewGroup, aspectRatio)
            }
            nativeViewBinding.callback?.invoke(mediaView)
            result.reset()
        }
        return result
    }

    /**
     * Prefers the ratio MAX reports. If it is 0 or less, the main image's intrinsic size is used
     * instead, e.g. 1200×628 gives about 1.91. If neither is usable, the non-positive value is
     * returned and later resizing is skipped.
     */
    private fun calculateAspectRatio(nativeAd: MaxNativeAd): Float {
        var aspectRatio = nativeAd.mediaContentAspectRatio
        if (aspectRatio <= 0f) {
            val drawable = nativeAd.mainImage?.drawable
            if (drawable != null) {
                val width = drawable.intrinsicWidth.toFloat()
                val height = drawable.intrinsicHeight.toFloat()
                if (width > 0f && height > 0f) {
                    aspectRatio = (width * 1.0 / height).toFloat()
                }
            }

        }
        return aspectRatio
    }

    private fun adjustMediaContentSize(
        parentView: View?,
        mediaView: View?,
        aspectRatio: Float,
    ) {
        if (parentView == null || mediaView == null || aspectRatio <= 0f) return
        if (parentView !is FrameLayout) return

        // Resizes the media view only once, after the parent's first layout pass
        val firstLayout = AtomicBoolean(true)
        // The flag is cleared right after the first callback launches its coroutine, so later
        // layout passes never resize again, even if that coroutine returned early.
        parentView.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (!firstLayout.get()) return@addOnLayoutChangeListener
            CoroutineLauncher.launch(AdScopeProvider.scope) {
                if (loadPending) {
                    return@launch
                }
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    0,
                ).apply {
                    gravity = Gravity.CENTER
                }
                // Uses the parent's new bounds, e.g. left 0, right 1080, top 0, bottom 600 gives
                // Size2(1080, 600) to fit the ratio into.
                val layoutSize = ImageScaler.Size2(right - left, bottom - top)
                val scaledSize = ImageScaler.scaleToFit(layoutSize, aspectRatio)

                layoutParams.width = scaledSize.width
                layoutParams.height = scaledSize.height
                mediaView.layoutParams = layoutParams
            }
            firstLayout.set(false)
        }
    }

    companion object {
        private val TAG = NativeAdPresenter::class.java.simpleName
    }
}
