/*
 * Base class for a single ad unit. Subclasses supply performLoad and performLoadOnMain, while this
 * class runs them in the main-thread coroutine scope. It also tracks Loading, Success or Failed
 * status and the load time used for cache expiry, and passes callbacks to a synchronized listener
 * set. loadAd updates the status and may retry once, whereas loadAdSafely only moves
 * performLoadOnMain onto the main thread. clearListeners empties the set, then hands cleanup to
 * onRelease on the main thread.
 */
package com.selsator.livewallpaper.adsdk.model

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import app.ads.AdError2
import app.ads.AdListener2
import com.selsator.livewallpaper.adsdk.config.AdUnitConfig
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

abstract class AdObject(mAdUnitConfig: AdUnitConfig) {

    companion object {

        private val TAG = AdObject::class.java.simpleName

        val ErrorMessages: ArrayList<String> by lazy {
            arrayListOf("Error while connecting to ad server:")
        }

        /**
         * Returns true when msg contains any ErrorMessages entry as a substring; an empty msg
         * returns false without scanning. loadAd uses this to decide whether a fast failure gets
         * one retry.
         */
        fun containsErrorKeyword(msg: String): Boolean {
            if (msg.isEmpty()) {
                return false
            }
            for (errorMessage in ErrorMessages) {
                if (msg.contains(errorMessage)) {
                    return true
                }
            }
            return false
        }
    }

    val adUnitConfig: AdUnitConfig = mAdUnitConfig

    private val listeners: HashSet<AdListener2> = HashSet()
    /**
     * Cache lifetime for isCacheValid: 35 * 60 * 1000 = 2,100,000 ms.
     */
    private var expireTimeMillis: Long = 35 * 60 * 1000L

    /**
     * A new object starts as Failed, so it is neither loading nor reusable until loadAd completes.
     */
    private var loadStatus: LoadStatus = LoadStatus.Failed
    private var statusMessage: String = ""

    private var loadScene: String = ""
    var loadCount: Int = 0
        private set
    private var scene: String = ""
    private var loadTimeMillis: Long = 0L

    val placeId2: String
        get() = adUnitConfig.placeId

    val adType: AdType
        get() = adUnitConfig.adType

    enum class LoadStatus {
        Loading,
        Success,
        Failed,
    }

    fun addListener(listener: AdListener2?) {
        if (listener == null) {
            return
        }
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    /**
     * Counts a reload and reports onAdShown to each listener in a snapshot of the set.
     */
    fun onReload() {
        loadCount++
        for (listener in copyListeners()) {
            listener.onAdShown(this)
        }
    }

    /**
     * Leaves loadStatus and loadTimeMillis untouched. Off the main thread it launches
     * performLoadOnMain in MainScope and suspends on join; on the main thread it calls it
     * directly.
     */
    suspend fun loadAdSafely(activity: Activity): AdError2 {
        var adError = AdError2()
        if (!isMainThread()) {
            val job = MainScope().launch {
                adError = performLoadOnMain(activity)
            }
            job.join()
        } else {
            adError = performLoadOnMain(activity)
        }

        return adError
    }


    fun isMainThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }

    fun isMaxRewardVideo(): Boolean {
        return adType == AdType.RewardVideo && adUnitConfig.adSdkName == AdSdkName.Max
    }

    abstract suspend fun performLoadOnMain(activity: Activity): AdError2

    /**
     * Notifiers loop over this copy taken under the lock, so adding or clearing listeners during a
     * callback cannot disturb the loop.
     */
    fun copyListeners(): HashSet<AdListener2> {
        synchronized(listeners) {
            return HashSet(listeners)
        }
    }


    open fun isReusable(): Boolean {
        return isLoadSuccess()
    }

    fun isLoading(): Boolean {
        return loadStatus == LoadStatus.Loading
    }

    fun isLoadSuccess(): Boolean {
        return loadStatus == LoadStatus.Success
    }

    /**
     * Example: an ad loaded at T passes at T+34 min and fails at T+36 min. An unloaded object
     * fails through isReusable.
     */
    fun isCacheValid(): Boolean {
        return isReusable() && (System.currentTimeMillis() - loadTimeMillis < expireTimeMillis)
    }

    fun isLoadFailed(): Boolean {
        return loadStatus == LoadStatus.Failed
    }

    fun getLoadScene(): String {
        return loadScene
    }

    fun setLoadScene(loadScene: String) {
        this.loadScene = loadScene
    }

    suspend fun loadAd(activity: Activity, showWhenLoaded: Boolean): AdError2 {
        // Set before the launch so isLoading is true while performLoad runs.
        loadStatus = LoadStatus.Loading
        var adError = AdError2()
        val job = MainScope().launch {
            val useTimed: Long
            val startTime = SystemClock.elapsedRealtime()
            adError = performLoad(activity)


            if (adError.success) {
                return@launch
            }

            // One retry happens only when the caller wants to show the ad, the activity is alive,
            // and the first failure came within 3000 ms with a matching keyword. A keyword failure
            // after 1200 ms retries; after 3500 ms it does not.
            if (showWhenLoaded) {
                if (activity.isDestroyed) {
                    return@launch
                }
                useTimed = SystemClock.elapsedRealtime() - startTime
                val keyCheckFailed = containsErrorKeyword(adError.errorString)
                val shouldReload = useTimed <= 3000L && keyCheckFailed
                if (shouldReload) {
                    adError = performLoad(activity)
                    if (adError.success) {
                        adError.errorString = "load success by reload"
                    } else {
                        adError.errorString = "${adError.errorString} : failed by reload"
                    }
                }

                // Diagnostic message; it is built but not logged
                TAG
                "load failed check failed retry: shouldReload=$shouldReload, useTimed=$useTimed, msg=$adError"
            }
        }
        job.join()
        // Status follows the final result, including any retry, and only success stamps
        // loadTimeMillis.
        loadStatus = if (adError.success) LoadStatus.Success else LoadStatus.Failed
        if (isLoadSuccess()) {
            loadTimeMillis = System.currentTimeMillis()
        }
        return adError
    }

    abstract suspend fun performLoad(activity: Activity): AdError2

    fun clearListeners() {
        synchronized(listeners) {
            listeners.clear()
        }


        // onRelease runs after the clear, inline when already on the main thread, otherwise in a
        // launched coroutine that is not awaited.
        if (isMainThread()) {
            onRelease()
        } else {
            MainScope().launch {
                onRelease()
            }
        }
    }

    open fun onRelease() {

    }

    fun notifyAdClicked() {
        for (listener in copyListeners()) {
            listener.onAdClicked(this)
        }
    }

    fun notifyAdClosed() {
        for (listener in copyListeners()) {
            listener.onAdClosed(this)
        }
    }

    fun notifyAdLoaded() {
        for (listener in copyListeners()) {
            listener.onAdLoaded(this)
        }
    }

    fun notifyAdShowFailed(adErrorInfo: AdError2) {
        for (listener in copyListeners()) {
            listener.onAdShowFailed(this, adErrorInfo)
        }
    }

    fun getScene(): String {
        return scene
    }

    fun setScene(scene: String?) {
        this.scene = (scene ?: "")
    }

    fun getStatusMessage(): String {
        return statusMessage
    }

    fun setStatusMessage(errorMessage: String?) {
        this.statusMessage = (errorMessage ?: "")
    }
}
