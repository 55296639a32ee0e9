/*
 * Base for native ads, which are filled into an AdContainerHolder through loadWithBinding rather
 * than the generic show path, which performLoadOnMain rejects with ShowFailed.
 */
package com.selsator.livewallpaper.adsdk.model

import android.app.Activity
import app.ads.AdContainerHolder
import app.ads.AdError2
import com.selsator.livewallpaper.adsdk.config.AdUnitConfig

abstract class NativeAdObject(adUnitConfig: AdUnitConfig) : AdObject(adUnitConfig) {
    companion object {}

    /**
     * Example: setting 0.5 stores it and adMediaAspectRatio returns 0.5; setting 0 or a negative
     * value is stored but reads back as 1.3333334.
     */
    var aspectRatio: Float = 0f
        set(value) {
            // NaN ratios are ignored
            if (value.isNaN()) {
                return
            }
            field = value
        }

    // Falls back to 4:3 when no ratio has been set
    val adMediaAspectRatio: Float
        get() = if (aspectRatio <= 0) 1.3333334f else aspectRatio

    abstract fun loadNative(binding: AdContainerHolder): AdError2

    /**
     * Success is reported through notifyAdClosed and failure through notifyAdShowFailed, and the
     * same AdError2 is returned to the caller.
     */
    fun loadWithBinding(binding: AdContainerHolder): AdError2 {
        val ret: AdError2 = loadNative(binding)
        if (ret.success) {
            notifyAdClosed()
        } else {
            notifyAdShowFailed(ret)
        }
        return ret
    }

    fun getRawAspectRatio(): Float {
        return aspectRatio
    }

    override suspend fun performLoadOnMain(activity: Activity): AdError2 {
        val ret = AdError2()
        ret.fail(AdErrorCode.ShowFailed.errorCode, "native not support show interface")
        return ret
    }
}
