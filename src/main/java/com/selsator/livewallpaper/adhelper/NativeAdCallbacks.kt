/*
 * Function objects run on a filled native ad view, one subclass per screen. Max callbacks find the
 * call_to_action view and start the builder's pulse under their screen name; a missing view or a
 * view that is not a ViewGroup does nothing. Admob callbacks wait for the media view's layout,
 * then set its height from its width and the ad's media aspect ratio.
 */
package com.selsator.livewallpaper.adhelper

import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import app.databinding.NativeAdBinding
import app.databinding.NativeAdBinding3
import app.databinding.NativeAdBinding4
import app.databinding.NativeAdLayoutBinding
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.adsdk.model.NativeAdObject

/**
 * The holder callbacks of NativeAdUIBuilder's scenes, called with the ad view once it is filled.
 * A Max one starts the call-to-action pulse (its views exist only then); an Admob one sizes the
 * media view to the ad's media ratio (4:3 when the ad gives none).
 */
open class MaxSceneCallback(
    private val nativeAdObject: NativeAdObject,
    private val builder: NativeAdUIBuilder,
    private val sceneName: String,
) : (Any?) -> Unit {
    /**
     * The view arrives untyped; the as? cast skips anything that is not a ViewGroup.
     */
    override fun invoke(view: Any?) {
        (view as? ViewGroup)?.findViewById<View?>(R.id.call_to_action)?.let {
            builder.startButtonAnimation(it, sceneName)
        }
    }
}

open class AdmobSceneCallback(
    private val mediaView: View,
    private val nativeAdObject: NativeAdObject,
) : (Any?) -> Unit {
    override fun invoke(view: Any?) {
        // doOnLayout waits until the view has a width, and runs at once if it is already laid out.
        mediaView.doOnLayout {
            // Height is width divided by the ratio; e.g. 400 px wide at a ratio of 4/3 gives 300
            // px.
            it.layoutParams.height = (it.width / nativeAdObject.adMediaAspectRatio).toInt()
            it.requestLayout()
        }
    }
}

/**
 * Each subclass only fixes the scene name that tags the pulse for its screen.
 */
class MainListMaxCallback(ad: NativeAdObject, builder: NativeAdUIBuilder) : MaxSceneCallback(ad, builder, "main_list")
class LanguageMaxCallback(ad: NativeAdObject, builder: NativeAdUIBuilder) : MaxSceneCallback(ad, builder, "language")
class ResultPageMaxCallback(ad: NativeAdObject, builder: NativeAdUIBuilder) : MaxSceneCallback(ad, builder, "result_page")
class SetWallpaperMaxCallback(ad: NativeAdObject, builder: NativeAdUIBuilder) :
    MaxSceneCallback(ad, builder, "set_wallpaper_dialog")

/**
 * Each binding names its media view differently; each subclass picks the right one.
 */
class MainListAdmobCallback(binding: NativeAdLayoutBinding, ad: NativeAdObject) : AdmobSceneCallback(binding.adMedia, ad)
class LanguageAdmobCallback(binding: NativeAdBinding4, ad: NativeAdObject) : AdmobSceneCallback(binding.mediaView, ad)
class ResultPageAdmobCallback(binding: NativeAdBinding, ad: NativeAdObject) : AdmobSceneCallback(binding.mediaView, ad)
class SetWallpaperAdmobCallback(binding: NativeAdBinding3, ad: NativeAdObject) : AdmobSceneCallback(binding.media, ad)
