package com.selsator.livewallpaper.adhelper

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import ads.AdManager
import app.ads.AdContainerHolder
import app.ads.AdError2
import app.ads.AdShowParam
import app.ads2.AdBannerHolder
import app.ads3.NativeAdHolder
import app.databinding.NativeAdBinding
import app.databinding.NativeAdBinding2
import app.databinding.NativeAdBinding3
import app.databinding.NativeAdBinding4
import app.databinding.NativeAdLayoutBinding
import adconfig.AdConfigManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.adsdk.config.AdUnitConfig
import com.selsator.livewallpaper.adsdk.model.ActivityAdObject
import com.selsator.livewallpaper.adsdk.model.AdErrorCode
import com.selsator.livewallpaper.adsdk.model.AdSdkName
import com.selsator.livewallpaper.adsdk.model.NativeAdObject
import valrovio.AdReporter

/**
 * The constructor's placeId is copied into the mutable property below and used as the key for
 * every unit-config lookup and ad request.
 */
class NativeAdUIBuilder(placeId: String, private val mActivity: Activity) {

    /**
     * Must be set before showNativeAd or loadNativeAd. createShowParam fails early when it is
     * null, and the holder builders rely on that check when they use !! on it.
     */
    private var adViewContainer: ViewGroup? = null
    /**
     * Selects the holder builder in createHolder. With the default Null, no holder is built and
     * the show fails with "createAdViewBinding failed".
     */
    private var uiSceneId: NativeUISceneId = NativeUISceneId.Null
    private var showScene: String = ""
    /**
     * The scene-percentage gate in createShowParam runs only while this is true. When it is false,
     * the listener returns a reset error with no failure added.
     */
    private var adEnabled = true

    /**
     * sceneIdValue is the key passed to AdConfigManager.canShowAdByScenePercent. Null carries an
     * empty value.
     */
    enum class NativeUISceneId(val sceneIdValue: String) {
        Null(""),
        MainPageList("native_home"),
        ResultPage("native_result"),
        SetWallPaperDialog("native_wallpaper_set"),
        ThemePreviewSmall("native_preview"),
        LanguagePage("native_language")
    }


    private var placeId: String = placeId

    /**
     * Each setter returns this so calls can be chained. Their order does not matter, but all must
     * run before showNativeAd or loadNativeAd.
     */
    fun enableAd(enableAd: Boolean): NativeAdUIBuilder {
        adEnabled = enableAd
        return this
    }


    fun withUiScene(uiSceneId: NativeUISceneId): NativeAdUIBuilder {
        this.uiSceneId = uiSceneId
        return this
    }

    fun withAdViewContainer(adViewContainer: ViewGroup): NativeAdUIBuilder {
        this.adViewContainer = adViewContainer
        return this
    }

    fun withShowScene(showScene: String): NativeAdUIBuilder {
        this.showScene = showScene
        return this
    }




    /**
     * sceneName keys the per-scene repeat count in AdConfigManager. A count of zero or below
     * returns at once and leaves any running animation on the button untouched.
     */
    internal fun startButtonAnimation(callbackBtn: View, sceneName: String) {
        val repeatCount = AdConfigManager.getNativeBtnAnimateTime(sceneName)
        if (repeatCount <= 0){
            return
        }
        // This is the length of one pass in milliseconds. An Android Animation plays repeatCount +
        // 1 passes, so a count of 3 gives 4 × 500 = 2000 ms.
        val duration: Long = 500
        // Clearing first makes a rebuilt holder restart the pulse instead of stacking a second
        // animation on the same button.
        callbackBtn.clearAnimation()
        val animation = createScaleAnimation(duration, repeatCount)

        // The listener's callbacks all have empty bodies.
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Animation started
            }

            override fun onAnimationEnd(animation: Animation) {
                // Animation ended
            }

            override fun onAnimationRepeat(animation: Animation) {
                // Animation repeated
            }
        })


        callbackBtn.startAnimation(animation)
    }

    /**
     * With REVERSE and fillAfter, the resting scale depends on whether the repeat count is odd or
     * even. A count of 1 plays forward and then back, ending at 0.9. A count of 2 ends at 1.0.
     */
    fun createScaleAnimation(animationDuration: Long, repeatCountValue: Int): ScaleAnimation {
        // Create a ScaleAnimation that scales from 90% to 100% for both X and Y axes
        return ScaleAnimation(
            0.9f, 1.0f,  // Start and end values for the X axis scaling (90% to 100%)
            0.9f, 1.0f,  // Start and end values for the Y axis scaling (90% to 100%)
            Animation.RELATIVE_TO_SELF, 0.5f,  // Pivot point of origin for X axis (center)
            Animation.RELATIVE_TO_SELF, 0.5f   // Pivot point of origin for Y axis (center)
        ).apply {
            // Set the number of times the animation will repeat. REPEAT_INFINITE makes it repeat indefinitely.
            repeatCount = repeatCountValue

            // Define the repeat mode. REVERSE means the animation will play forwards, then backwards (90% -> 100% -> 90%, and so on).
            repeatMode = Animation.REVERSE

            // Ensure the effect of the animation persists after it has finished. This will keep the button at its final scaled size.
            fillAfter = true

            // Set the duration of one cycle of the animation.
            duration = animationDuration
        }
    }

    /**
     * Returns param.isReady for the given ad. The show is reported here only when createShowParam
     * stopped before binding: no container, or no holder for the scene and network.
     */
    fun showNativeAd(nativeAdObject: NativeAdObject): Boolean {
        val param = createShowParam(nativeAdObject)
        if (!param.forceShow) {
            AdReporter.reportAdShow(param)
        }
        return param.isReady
    }


    fun hasAdViewContainer(): Boolean {
        return adViewContainer != null
    }

    companion object {

        val TAG: String = NativeAdUIBuilder::class.java.simpleName
    }

    /**
     * Builds the param in this order: unit config, container check, optional fetch, holder, bind.
     * The param can come back failed at any step, and forceShow is true only after
     * loadWithBinding.
     */
    private fun createShowParam(nativeAdObject: NativeAdObject?): AdShowParam {
        var param = AdShowParam(placeId, showScene)
        param.ad = nativeAdObject
        param.adObject = nativeAdObject
        // Uses the ad's own config when an ad is given, otherwise looks it up by placeId. This is
        // set before the container check so that even an early failure carries a config.
        val unitConfig: AdUnitConfig? = nativeAdObject?.adUnitConfig ?: AdManager.getUnitConfig(
            placeId
        )
        param.adUnitConfig = unitConfig
        // Checked before any ad is requested, so a missing container never triggers a fetch.
        if (!hasAdViewContainer()) {
            param.adResult.fail(AdErrorCode.ShowFailed.errorCode, "NativeAdUIBuilder param error")
            return param
        }
        var adObject = nativeAdObject
        if (adObject == null) {
            val builder = ActivityAdObject(mActivity, placeId, showScene)
            // AdManager calls createResult through this listener as a gate before handing out an
            // ad. A failure recorded in the returned AdError2 blocks the show.
            builder.listener2 = (object : ActivityAdObject.Listener {
                override fun createResult(): AdError2 {
                    val err = AdError2()
                    err.reset()
                    val sceneId = uiSceneId.sceneIdValue
                    // Example: adEnabled is true, the scene is ResultPage, and the percentage
                    // check for "native_result" returns false. The error then fails with "limit by
                    // rand percent".
                    if (adEnabled && !AdConfigManager.canShowAdByScenePercent(sceneId)) {
                        err.fail(AdErrorCode.ShowFailed.errorCode, "limit by rand percent")
                    }
                    return err
                }
            })
            // The param built above is discarded. From here on, every field comes from the object
            // AdManager returns.
            param = AdManager.getNativeAd(builder)
            if (!param.isReady) {
                return param
            }
            // Relies on a ready param always carrying an ad.
            adObject = param.ad!!
        }
        // Reassigned so that ad and adObject point at the same object, whether the ad was passed
        // in or fetched.
        param.ad = adObject
        param.adObject = adObject
        //确保创建
        val viewBinding = createHolder(adObject!!)
        // A null holder means the scene is Null or the ad's network is neither Max nor Admob.
        if (viewBinding == null) {
            param.adResult.fail(AdErrorCode.ShowFailed.errorCode, "createAdViewBinding failed")
            return param
        }
        // The binding result replaces any earlier result. Setting forceShow tells the callers to
        // skip their own report.
        param.adResult = adObject.loadWithBinding(viewBinding)
        param.forceShow = true
        return param
    }


    /**
     * Max ads get an AdBannerHolder built from a layout resource and view ids, with a
     * scene-specific callback. Admob ads inflate a view binding without a parent and wrap it in a
     * NativeAdHolder tied to the container. Any other network yields null.
     */
    fun createMainPageListHolder(
        nativeAdObject: NativeAdObject
    ): AdContainerHolder? {
        when (nativeAdObject.adUnitConfig.adSdkName) {
            AdSdkName.Max -> {
                val container = adViewContainer!!
                val holder = AdBannerHolder(
                    container,
                    R.layout.native_ad_max_main_list,
                    R.id.iv_main_list_ad_icon,
                    R.id.call_to_action,
                    R.id.banner_icon_view,
                    R.id.ad_sign_text,
                    R.id.max_ad_media_view
                )
                val callback = MainListMaxCallback(nativeAdObject, this)
                holder.callback = callback
                return holder
            }

            AdSdkName.Admob -> {
                val adViewContainer = adViewContainer!!
                val binding = NativeAdLayoutBinding.inflate(
                    LayoutInflater.from(adViewContainer.context)
                )
                val adViewBinding = NativeAdHolder(
                    adViewContainer,
                    binding.root,
                    binding.adBody,
                    binding.adCallToAction,
                    binding.adAppIcon,
                    binding.adHeadline,
                    binding.adMedia
                )

                val callback = MainListAdmobCallback(binding, nativeAdObject)
                adViewBinding.callback = callback
                // For Admob, the call-to-action pulse starts as soon as the holder is built. The
                // "main_list" key selects its repeat count.
                startButtonAnimation(callbackBtn = binding.adCallToAction, "main_list")
                return adViewBinding
            }

            else -> {
                return null
            }
        }
    }


    /**
     * Same Max/Admob split as the main-list builder, using the language layouts and the "language"
     * animation key.
     */
    private fun createLanguageHolder(
        nativeAdObject: NativeAdObject
    ): AdContainerHolder? {
        when (nativeAdObject.adUnitConfig.adSdkName) {
            AdSdkName.Max -> {
                val container = adViewContainer!!
                val holder = AdBannerHolder(
                    container,
                    R.layout.native_language_max,
                    R.id.iv_main_list_ad_icon,
                    R.id.call_to_action,
                    R.id.banner_icon_view,
                    R.id.ad_sign_text,
                    R.id.max_ad_media_view
                )
                val callback = LanguageMaxCallback(nativeAdObject, this)
                holder.callback = callback
                return holder
            }

            AdSdkName.Admob -> {
                val adViewContainer = adViewContainer!!
                val binding = NativeAdBinding4.inflate(
                    LayoutInflater.from(adViewContainer.context)
                )
                val adViewBinding = NativeAdHolder(
                    adViewContainer,
                    binding.root,
                    binding.bodyText,
                    binding.callToActionButton,
                    binding.iconImage,
                    binding.headlineText,
                    binding.mediaView
                )

                val callback = LanguageAdmobCallback(binding, nativeAdObject)
                adViewBinding.callback = callback
                startButtonAnimation(callbackBtn = binding.callToActionButton, "language")
                return adViewBinding
            }

            else -> {
                return null
            }
        }
    }

    /**
     * Same structure for the result page, with the "result_page" animation key.
     */
    private fun createResultPageHolder(
        nativeAdObject: NativeAdObject
    ): AdContainerHolder? {
        when (nativeAdObject.adUnitConfig.adSdkName) {
            AdSdkName.Max -> {
                val container = adViewContainer!!
                val holder = AdBannerHolder(
                    container,
                    R.layout.result_native_ad_max,
                    R.id.iv_main_list_ad_icon,
                    R.id.call_to_action,
                    R.id.banner_icon_view,
                    R.id.ad_sign_text,
                    R.id.max_ad_media_view
                )
                val callback = ResultPageMaxCallback(nativeAdObject, this)
                holder.callback = callback
                return holder
            }

            AdSdkName.Admob -> {
                val adViewContainer = adViewContainer!!
                val binding = NativeAdBinding.inflate(
                    LayoutInflater.from(adViewContainer.context)
                )
                val adViewBinding = NativeAdHolder(
                    adViewContainer,
                    binding.root,
                    binding.bodyText,
                    binding.callToAction,
                    binding.iconImage,
                    binding.headlineText,
                    binding.mediaView
                )

                val callback = ResultPageAdmobCallback(binding, nativeAdObject)
                adViewBinding.callback = callback
                startButtonAnimation(callbackBtn = binding.callToAction, "result_page")
                return adViewBinding
            }

            else -> {
                return null
            }
        }
    }

    /**
     * Same structure for the set-wallpaper dialog, with the "set_wallpaper_dialog" animation key.
     */
    private fun createSetWallpaperHolder(
        nativeAdObject: NativeAdObject
    ): AdContainerHolder? {
        when (nativeAdObject.adUnitConfig.adSdkName) {
            AdSdkName.Max -> {
                val viewContainer = adViewContainer!!
                val holder = AdBannerHolder(
                    viewContainer,
                    R.layout.set_wallpaper_ad,
                    R.id.iv_main_list_ad_icon,
                    R.id.call_to_action,
                    R.id.banner_icon_view,
                    R.id.ad_sign_text,
                    R.id.max_ad_media_view
                )
                val callback = SetWallpaperMaxCallback(nativeAdObject, this)
                holder.callback = callback
                return holder
            }

            AdSdkName.Admob -> {
                val adViewContainer = adViewContainer!!
                val binding = NativeAdBinding3.inflate(
                    LayoutInflater.from(adViewContainer.context)
                )
                val adViewBinding = NativeAdHolder(
                    adViewContainer,
                    binding.root,
                    binding.body,
                    binding.callToAction,
                    binding.icon,
                    binding.headline,
                    binding.media
                )

                val callback = SetWallpaperAdmobCallback(binding, nativeAdObject)
                adViewBinding.callback = callback
                startButtonAnimation(callbackBtn = binding.callToAction, "set_wallpaper_dialog")
                return adViewBinding
            }

            else -> {
                return null
            }
        }
    }

    /**
     * Unlike the other builders, the Max branch here uses an inline callback in place of a scene
     * callback class, and the Admob branch sets no callback at all.
     */
    private fun createThemePreviewHolder(
        nativeAdObject: NativeAdObject
    ): AdContainerHolder? {
        when (nativeAdObject.adUnitConfig.adSdkName) {
            AdSdkName.Max -> {
                val container = adViewContainer!!
                val holder = AdBannerHolder(
                    container,
                    R.layout.show_theme_ad,
                    R.id.iv_main_list_ad_icon,
                    R.id.call_to_action,
                    R.id.banner_icon_view,
                    R.id.ad_sign_text,
                    R.id.max_ad_media_view
                )

                // The callback's argument is cast to ViewGroup, which throws if it is any other
                // view. A missing call_to_action view skips the animation.
                holder.callback = { viewContainer ->
                    (viewContainer as ViewGroup).findViewById<View?>(R.id.call_to_action)?.let { callbackBtn ->
                        startButtonAnimation(callbackBtn, "theme_preview")
                    }
                }
                return holder
            }

            AdSdkName.Admob -> {
                val adViewContainer = adViewContainer!!
                val binding = NativeAdBinding2.inflate(
                    LayoutInflater.from(adViewContainer.context)
                )
                val adViewBinding = NativeAdHolder(
                    adViewContainer,
                    binding.root,
                    binding.bodyView,
                    binding.callToActionButton,
                    binding.iconView,
                    binding.headlineView,
                    binding.mediaView
                )

                // Crops the media image to fill its view rather than letting the view's default
                // scale type apply.
                binding.mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                startButtonAnimation(callbackBtn = binding.callToActionButton, "theme_preview")
                return adViewBinding
            }

            else -> {
                return null
            }
        }
    }


    /**
     * Dispatches on uiSceneId, which must be set through withUiScene. Any other value, including
     * Null, returns null.
     */
    private fun createHolder(
        nativeAdObject: NativeAdObject
    ): AdContainerHolder? {
        return when (uiSceneId) {
            NativeUISceneId.MainPageList -> createMainPageListHolder(nativeAdObject)
            NativeUISceneId.ResultPage -> createResultPageHolder(nativeAdObject)
            NativeUISceneId.SetWallPaperDialog -> createSetWallpaperHolder(nativeAdObject)
            NativeUISceneId.ThemePreviewSmall -> createThemePreviewHolder(nativeAdObject)
            NativeUISceneId.LanguagePage -> createLanguageHolder(nativeAdObject)
            else -> null
        }
    }


    /**
     * Passes null so that createShowParam fetches an ad through AdManager. The bound ad is
     * returned only when the param is ready.
     */
    fun loadNativeAd(): NativeAdObject? {
        val param = createShowParam(null)
        if (!param.forceShow) {
            AdReporter.reportAdShow(param)
        }
        if (!param.isReady) {
            val ad = param.ad
            // Any ad attached to a failed param has its listeners cleared and is dropped, so the
            // caller gets null on every failure.
            ad?.clearListeners()
            param.ad = null
        }
        return param.ad
    }
}
