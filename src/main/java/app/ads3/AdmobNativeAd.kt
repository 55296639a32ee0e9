/*
 * Loads an AdMob native ad and binds it into views supplied by a NativeAdHolder. performLoad
 * builds an AdLoader whose native-ad callback and failure listener both complete a Job that the
 * coroutine joins, so the call suspends until one of them fires. On success, onNativeAdLoaded
 * stores the ad, its media aspect ratio and its source info. loadNative then checks the holder
 * type and that an ad is stored, fills the holder's views through bindAdToView and makes sure the
 * ad view sits in the holder's container. onRelease destroys the ad and clears it, which also
 * makes isReusable false.
 */
package app.ads3

import android.util.Log as Alog
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.ads.AdContainerHolder
import app.ads.AdError2
import com.selsator.livewallpaper.adsdk.config.AdUnitConfig
import com.selsator.livewallpaper.adsdk.model.AdErrorCode
import com.selsator.livewallpaper.adsdk.model.NativeAdObject
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

class AdmobNativeAd(
    adUnitConfig: AdUnitConfig,
) : NativeAdObject(adUnitConfig) {


    var nativeAd: NativeAd? = null

    /**
     * 加载完成后回调
     */
    private fun onNativeAdLoaded(
        adErrorInfo: AdError2,
        job: CompletableJob,
        nativeAd: NativeAd
    ) {
        Alog.i(
            TAG,
            "loadImpl load success plaice id:${adUnitConfig.placeId},unit id=${adUnitConfig.unitId}"
        )
        this.nativeAd = nativeAd
        // Falls back to 0f when the ad carries no media content.
        aspectRatio = nativeAd.mediaContent?.aspectRatio ?: 0f
        applyAdSourceInfo(nativeAd.responseInfo)
        adErrorInfo.reset()
        job.complete()
    }

    /**
     * 实际执行的加载过程
     */
    override suspend fun performLoad(activity: Activity): AdError2 {
        val adErrorInfo = AdError2()
        val job = Job()
        AdLoader.Builder(activity, adUnitConfig.unitId)
            .forNativeAd { nativeAd ->
                onNativeAdLoaded(adErrorInfo, job, nativeAd)
            }
            .withAdListener(object : AdListener() {
                // A click on the loaded ad is forwarded to onReload; it does not touch the job or
                // adErrorInfo.
                override fun onAdClicked() {
                    Alog.e(
                        TAG,
                        "loadImpl onAdClicked load failed plaice id:${adUnitConfig.placeId},unit id=${adUnitConfig.unitId},error="
                    )
                    onReload()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Alog.e(
                        TAG,
                        "loadImpl load failed plaice id:${adUnitConfig.placeId},unit id=${adUnitConfig.unitId},error=${loadAdError.message}"
                    )
                    adErrorInfo.fail(loadAdError.code, loadAdError.message)
                    job.complete()
                }
            })
            .withNativeAdOptions(NativeAdOptions.Builder().build()).build()
            .loadAd(AdRequest.Builder().build())
        // Suspends until the job is completed, either by onNativeAdLoaded when an ad has arrived
        // or by onAdFailedToLoad when the request fails.
        job.join()
        return adErrorInfo
    }

    /**
     * 将广告渲染到 view 上
     */
    override fun loadNative(nativeViewBinding: AdContainerHolder): AdError2 {
        val adErrorInfo = AdError2()
        if (nativeViewBinding !is NativeAdHolder) {
            adErrorInfo.fail(
                AdErrorCode.ShowFailed.errorCode,
                "nativeViewBinding is not NativeAdHolder"
            )
            return adErrorInfo
        }
        // isReusable includes nativeAd != null, which is what makes the nativeAd!! below hold.
        if (!isReusable()) {
            adErrorInfo.fail(AdErrorCode.ShowFailed.errorCode, "admob native object is invalidate")
            return adErrorInfo
        }
        bindAdToView(nativeAd!!, nativeViewBinding)
        val adView = nativeViewBinding.nativeAdView
        val adViewContainer = nativeViewBinding.adViewContainer
        // An Android view can have only one parent, so the ad view is detached from any other
        // ViewGroup before being added; if it already sits in adViewContainer, nothing is moved.
        if (adView.parent != adViewContainer) {
            adView.parent?.let {
                (it as ViewGroup).removeView(adView)
            }
            adViewContainer.addView(adView)
        }
        adErrorInfo.reset()
        return adErrorInfo
    }

    /**
     * 将广告中 headline,body,icon 和 callToActionView 绑定到 [nativeAdView] 上。
     */
    private fun bindAdToView(nativeAd: NativeAd, adMobNativeViewBinding: NativeAdHolder) {
        val nativeAdView = adMobNativeViewBinding.nativeAdView
        // Set other ad assets.
        nativeAdView.mediaView = adMobNativeViewBinding.mediaView
        nativeAdView.headlineView = adMobNativeViewBinding.headlineView
        nativeAdView.bodyView = adMobNativeViewBinding.bodyView
        nativeAdView.callToActionView = adMobNativeViewBinding.callToActionView
        nativeAdView.iconView = adMobNativeViewBinding.appIconView

        adMobNativeViewBinding.headlineView.text = nativeAd.headline
        nativeAd.mediaContent?.let { adMobNativeViewBinding.mediaView.setMediaContent(it) }

        // A missing body or call to action hides its view with INVISIBLE, which keeps its layout
        // space, while a missing icon further down uses GONE and frees the space.
        if (nativeAd.body == null) {
            adMobNativeViewBinding.bodyView.visibility = View.INVISIBLE
        } else {
            adMobNativeViewBinding.bodyView.visibility = View.VISIBLE
            adMobNativeViewBinding.bodyView.text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adMobNativeViewBinding.callToActionView.visibility = View.INVISIBLE
        } else {
            adMobNativeViewBinding.callToActionView.visibility = View.VISIBLE
            adMobNativeViewBinding.callToActionView.text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            adMobNativeViewBinding.appIconView.visibility = View.GONE
        } else {
            adMobNativeViewBinding.appIconView.apply {
                setImageDrawable(nativeAd.icon?.drawable)
            }
            adMobNativeViewBinding.appIconView.visibility = View.VISIBLE
        }

        val mediaContent = nativeAd.mediaContent
        // A video lifecycle callback is attached only when the media holds video; for image-only
        // media the controller is left untouched.
        if (mediaContent != null && mediaContent.hasVideoContent()) {
            mediaContent.videoController.videoLifecycleCallbacks = AdmobNativeVideoCallback()
        }
        // The holder's optional callback runs last, so it receives a NativeAdView whose assets are
        // already bound and filled.
        adMobNativeViewBinding.callback?.invoke(nativeAdView)
    }

    private class AdmobNativeVideoCallback : VideoController.VideoLifecycleCallbacks() {

        override fun onVideoEnd() {
            super.onVideoEnd()
        }
    }

    /**
     * Destroys the SDK ad before dropping the reference; afterwards isReusable is false and
     * loadNative fails until performLoad stores a new ad.
     */
    override fun onRelease() {
        super.onRelease()
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun isReusable(): Boolean = super.isReusable() && nativeAd != null

    companion object {
        private val TAG: String = InterstitialAdObject::class.java.simpleName
    }

}
