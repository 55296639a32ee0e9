/*
 * Base for banner ads that are attached into a host view instead of going through the generic load
 * path, which both performLoad methods reject with ShowFailed. attachBanner records the activity
 * and parent, asks the subclass for a view, adds it, registers a lifecycle observer and calls
 * loadAd. The observer turns resume and pause into onResumed and onPaused only on real changes.
 * onRelease detaches the observer and drops the view, parent and activity.
 */
package com.selsator.livewallpaper.adsdk.model

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.ads.AdError2
import com.selsator.livewallpaper.adsdk.config.AdUnitConfig

abstract class BannerAdObject(adUnitConfig: AdUnitConfig) : AdObject(adUnitConfig) {
    class AdSize {
        enum class AdSizeType {
            Normal,
            PortraitAnchoredAdaptiveBannerAdSize,
        }

        var width = 0
        var height = 0
        var sizeType: AdSizeType = AdSizeType.Normal

        constructor(width: Int, height: Int) {
            sizeType = AdSizeType.Normal
            this.width = width
            this.height = height
        }

        /**
         * Adaptive sizes give only a width, so height stays 0 here.
         */
        constructor(width: Int, adSizeType: AdSizeType) {
            this.sizeType = adSizeType
            this.width = width
        }

        companion object {
            @JvmField
            val BANNER: AdSize = AdSize(320, 50)

            @JvmField
            val LARGE_BANNER: AdSize = AdSize(320, 100)

            @JvmField
            val MEDIUM_RECTANGLE: AdSize = AdSize(320, 250)

            @JvmField
            val LEADERBOARD: AdSize = AdSize(468, 60)
        }
    }

    var adView: View? = null
        protected set

    /**
     * Null until the first lifecycle callback, so the first resume or pause always notifies the
     * subclass.
     */
    private var resumedState: Boolean? = null
    var parentView: ViewGroup? = null
        private set

    open fun onResumed() {}
    open fun onPaused() {}

    /**
     * Holding a view counts as reusable, so attachBanner refuses a second attach on the same
     * object.
     */
    override fun isReusable(): Boolean {
        return adView != null
    }

    override suspend fun performLoad(activity: Activity): AdError2 {
        val ret = AdError2()
        ret.fail(AdErrorCode.ShowFailed.errorCode, "BannerAdObject not support loadImpl interface")
        return ret
    }

    override suspend fun performLoadOnMain(activity: Activity): AdError2 {
        val ret = AdError2()
        ret.fail(AdErrorCode.ShowFailed.errorCode, "BannerAdObject not support show interface")
        return ret
    }

    /**
     * The observer is removed before activity is cleared, because lifecycle2 is derived from
     * activity and would be null afterwards.
     */
    override fun onRelease() {
        super.onRelease()
        lifecycle2?.removeObserver(lifecycleObserver)
        adView = null
        parentView = null
        this.activity = null
        resumedState = null
    }

    fun attachBanner(
        activity: Activity,
        parentView: ViewGroup,
        layoutParams: ViewGroup.LayoutParams,
        size: AdSize
    ): Boolean {
        if (isReusable()) {
            return false
        }
        this.parentView = parentView
        this.activity = activity
        this.adView = createBannerView(size, layoutParams)
        parentView.addView(adView)
        // Registers only when the activity is an AppCompatActivity; otherwise no resume or pause
        // callbacks reach the subclass.
        lifecycle2?.addObserver(lifecycleObserver)
        loadAd()
        // Success means a view exists, whatever loadAd has produced so far.
        return isReusable()
    }

    abstract fun createBannerView(
        size: AdSize,
        layoutParams: ViewGroup.LayoutParams
    ): View?

    abstract fun loadAd()

    var activity: Activity? = null
        protected set

    open fun isActivityResumed(): Boolean {
        val lifecycle: Lifecycle? = lifecycle2
        return lifecycle?.currentState == Lifecycle.State.RESUMED
    }

    /**
     * Read from the current activity on each access; a non-AppCompat activity yields null, which
     * isActivityResumed treats as not resumed.
     */
    private val lifecycle2: Lifecycle?
        get() {
            when (activity) {
                is AppCompatActivity -> (activity as AppCompatActivity).lifecycle.let { return it }
                else -> return null
            }
        }

    private val lifecycleObserver: DefaultLifecycleObserver =
        object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                updateResumedState()
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                updateResumedState()
            }
        }

    fun invalidateView() {
        adView?.invalidate()
    }

    // Notifies subclasses only when the resumed state actually changes
    private fun updateResumedState() {
        val resumed: Boolean = isActivityResumed()
        // Example: with resumedState null and resumed true, onResumed runs; a later resume with
        // true returns here; a pause flips it to false and calls onPaused.
        if (null != resumedState && resumedState == resumed) {
            return
        }
        resumedState = resumed
        if (resumed) {
            onResumed()
        } else {
            onPaused()
        }
    }


}
