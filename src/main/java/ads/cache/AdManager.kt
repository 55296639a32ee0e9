/*
 * Wraps the ad controller imported as AdController with app-level entry points that build load
 * requests and show objects for fixed place ids such as "inter_all", "inter_appopen" and
 * "native_all", then hand them to AdController. Interstitial shows first pass their place id
 * through resolvePlaceId, which can swap in another ready place id of the same ad type.
 * Switch-gated interstitials and banners attach a listener2 whose createResult fails the result
 * when AdConfigManager rejects the scene percent. prepareAd pairs a load with a repeating task on
 * the shared AdSessionState that polls until loading ends or a timeout passes, and
 * prepareAndShowAd shows once that poll reports.
 */
package ads.cache

import adconfig.AdConfigManager
import ads.AdManager as AdController
import valrovio.AdReporter
import dranotia.AdSessionState
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.activity.AppLifecycleMonitor
import app.ads.AdError2
import app.ads.AdListener2
import app.ads.AdSlot
import app.ads.RetryLoadParam
import com.selsator.livewallpaper.adsdk.model.ActivityAdObject
import com.selsator.livewallpaper.adsdk.model.AdErrorCode
import com.selsator.livewallpaper.adsdk.model.AdObject
import com.selsator.livewallpaper.adsdk.model.BannerAdHolder
import com.selsator.livewallpaper.adsdk.model.BannerAdObject

object AdManager {
    private val TAG: String = AdManager::class.java.simpleName
    /**
     * Shared by every prepareAd call; each call schedules its own repeating task here and cancels
     * only that task.
     */
    private val handler = AdSessionState()

    interface PrepareCallback {
        fun onPrepared(prepared: Boolean)
    }

    /**
     * Place ids whose load requests get shown set to true in loadAd; the list is built on first
     * access.
     */
    private val fallbackPlaceIds: ArrayList<String> by lazy {
        arrayListOf("inter_appopen", "rewarded_all")
    }

    // Picks the first ready place id of the same ad type, falling back to the origin
    private fun resolvePlaceId(originPlaceId: String, fallbackPlaceIds: List<String>): String {
        // A missing or disabled origin config skips the search. Example for getInterAllPlaceId: if
        // "inter_all" isn't ready but "inter_appopen" is and both configs share an adType,
        // "inter_appopen" is returned; if the types differ, the loop ends and "inter_all" is
        // returned.
        val originConfig = AdController.getUnitConfig(originPlaceId)
        if (originConfig == null || originConfig.disable) {
            return originPlaceId
        }
        for (placeId in fallbackPlaceIds) {
            if (AdController.isReady(placeId)) {
                // List order sets priority, so putting the origin first keeps it whenever it is
                // ready; the origin is returned without a type check.
                if (originPlaceId == placeId) {
                    return originPlaceId
                }
                val candidateConfig = AdController.getUnitConfig(placeId)
                // A ready candidate with a null config or a different ad type is passed over, and
                // the search continues.
                if (candidateConfig != null && candidateConfig.adType == originConfig.adType) {
                    return placeId
                }
            }
        }
        return originPlaceId
    }

    fun showAd(
        act: Activity,
        posId: String,
        scene: String,
        listener: AdListener2? = null,
        listener2: ActivityAdObject.Listener? = null
    ) {
        // listener and listener2 may both be null; they are set on the object as given.
        val adObj = ActivityAdObject(act, posId, scene)
        adObj.listener = listener
        adObj.listener2 = listener2
        AdController.showAd(adObj)
    }

    fun loadAd(activity: Activity, placeId: String, loadScene: String, autoShow: Boolean = false) {
        val adload = RetryLoadParam(activity, placeId, loadScene)
        // True only for "inter_appopen" and "rewarded_all"; autoShow comes from the caller and is
        // false by default.
        adload.shown = fallbackPlaceIds.contains(placeId)
        adload.autoShow = autoShow
        AdController.startLoad(adload)
    }

    /** A screen's ui-ready event: starts its interstitial load under that scene. */
    fun reportEvent(activity: Activity, loadScene: String) {
        loadInterAd(activity, loadScene)
    }

    // load
    fun loadInterAd(activity: Activity, loadScene: String) {
        loadAd(activity, "inter_all", loadScene)
    }

    internal fun loadNativeAd(activity: Activity, loadScene: String, retryCount: Int = 1) {
        val adload = RetryLoadParam(activity, "native_all", loadScene)
        // Defaults to 1; loadInterAd goes through loadAd and sets no retry count.
        adload.retryCount = retryCount
        AdController.startLoad(adload)
    }

    fun showInterAd(
        activity: Activity,
        showScene: String,
        listener: AdListener2? = null,
        listener2: ActivityAdObject.Listener? = null
    ) {
        // The place id is resolved at call time, so a ready "inter_appopen" can serve this show
        // when "inter_all" isn't ready.
        showAd(activity, getInterAllPlaceId(), showScene, listener, listener2)
    }

    fun showCommonInterAdBySwitchPercent(
        activity: Activity,
        showScene: String,
        sceneSwitchId: String,
        listener: AdListener2? = null
    ) {
        val listener2 = object : ActivityAdObject.Listener {
            // Returns a freshly reset AdError2 unless AdConfigManager.canShowAdByScenePercent
            // rejects sceneSwitchId, in which case it carries the ShowFailed code; the check runs
            // each time createResult is called, not when the listener is built.
            override fun createResult(): AdError2 {
                val adError = AdError2()
                adError.reset()
                if (!AdConfigManager.canShowAdByScenePercent(sceneSwitchId)) {
                    adError.fail(AdErrorCode.ShowFailed.errorCode, "limit by rand percent")
                }
                return adError
            }
        }

        showInterAd(activity, showScene, listener, listener2)
    }

    fun showEnterInterAd(activity: Activity, switchId: String, showScene: String, listener: AdListener2?) {
        // TextUtils.isEmpty is true for a null or zero-length string; then no show object is
        // built, and the listener gets onAdShowFailed with a null ad object and a failed result
        // tied to the "inter_all" config.
        if (TextUtils.isEmpty(switchId)) {
            val adSlot = AdSlot("inter_all", "showEnterInterAd")
            adSlot.adResult.fail(AdErrorCode.ShowFailed.errorCode, "switchId is empty")
            adSlot.adUnitConfig = AdController.getUnitConfig("inter_all")
            listener?.onAdShowFailed(null, adSlot.adResult)
            return
        }
        showCommonInterAdBySwitchPercent(activity, showScene, switchId, listener)
    }

    fun showSplashAd(activity: Activity, listener: AdListener2?) {
        // While the app is in the background, the splash show is refused up front: the failure
        // goes to AdReporter and then to the listener with a null ad object.
        if (!AppLifecycleMonitor.instance.isAppInForeground) {
            val adSlot = AdSlot("inter_appopen", "splash")
            adSlot.adResult.fail(AdErrorCode.ShowFailed.errorCode, "app not foreground")
            adSlot.adUnitConfig = AdController.getUnitConfig("inter_appopen")
            AdReporter.reportAdShow(adSlot)
            listener?.onAdShowFailed(null, adSlot.adResult)
            return
        }
        showAd(activity, getInterAppOpenPlaceId(), "splash", listener)
    }

    fun prepareAndShowAd(
        activity: Activity,
        placeId: String,
        showScene: String,
        loadCallback: AdLoadCallback?
    ) {
        // The wait comes from AdConfigManager.getWaitRewardLoadTime; a value of zero or less makes
        // prepareAd report false at once without loading.
        prepareAd(activity, placeId, showScene, AdConfigManager.getWaitRewardLoadTime(), object :
            PrepareCallback {
            override fun onPrepared(prepared: Boolean) {
                // A show is attempted for either value of prepared; loadCallback learns the
                // outcome only through the listener events below.
                val showAd: ActivityAdObject = ActivityAdObject(activity, placeId, showScene)
                showAd.listener = (object : AdListener2 {
                    private var adLoaded = false

                    override fun onAdClicked(adObject: AdObject) {
                        loadCallback?.onAdShowed()
                    }

                    override fun onAdLoaded(adObject: AdObject) {
                        loadCallback?.onAdLoaded(adLoaded)
                    }

                    override fun onAdShowFailed(adObject: AdObject?, errorInfo: AdError2) {
                        loadCallback?.onAdFailed(errorInfo.errorCode)
                    }

                    override fun onAdClosed(adObject: AdObject) {
                        adLoaded = true
                    }
                })

                // Runs inside onPrepared, which may come synchronously from prepareAd or later
                // from the polling task.
                AdController.showAd(showAd)
            }

        })
    }

    fun getInterAllPlaceId(): String {
        return resolvePlaceId("inter_all", arrayListOf("inter_all", "inter_appopen"))
    }

    fun getInterAppOpenPlaceId(): String {
        return resolvePlaceId("inter_appopen", arrayListOf("inter_appopen", "inter_all"))
    }

    fun buildBannerAd(
        activity: Activity,
        placeId: String,
        loadShowScene: String,
        sceneSwitchId: String,
        container: View?,
        layoutParams: FrameLayout.LayoutParams? = null,
        size: BannerAdObject.AdSize? = null,
        listener: AdListener2? = null
    ): BannerAdObject? {
        // A null container and a container that isn't a ViewGroup both yield null, so a
        // BannerAdHolder is only built around a ViewGroup.
        if (container == null) {
            return null
        }
        if (container is ViewGroup) {
            val bannerAdHolder = BannerAdHolder(activity, placeId, loadShowScene, container, layoutParams, size)
            bannerAdHolder.listener = listener
            val listener2 = object : ActivityAdObject.Listener {
                override fun createResult(): AdError2 {
                    val adError = AdError2()
                    adError.reset()
                    // Same scene-percent gate as in showCommonInterAdBySwitchPercent, evaluated on
                    // each createResult call.
                    if (!AdConfigManager.canShowAdByScenePercent(sceneSwitchId)) {
                        adError.fail(AdErrorCode.ShowFailed.errorCode, "limit by rand percent")
                    }
                    return adError
                }
            }
            bannerAdHolder.listener2 = listener2
            // The banner object, or null, comes straight from AdController.buildBannerAd.
            val ad = AdController.buildBannerAd(bannerAdHolder)
            if (ad != null) {
                return ad
            } else {
                return null
            }
        }

        return null
    }

    /**
     * 加载完成一个或者全部失败时停止加载
     *
     * @param timeout  准备时间
     */
    fun prepareAd(
        activity: Activity,
        placeId: String,
        loadScene: String,
        timeout: Long,
        prepareCallback: PrepareCallback,
        autoShow: Boolean = false
    ) {
        // A place id that is already ready reports true synchronously, and no load is started.
        if (AdController.isReady(placeId)) {
            prepareCallback.onPrepared(true)
            return
        }
        if (timeout <= 0) {
            prepareCallback.onPrepared(false)
            return
        }
        // Started before the task is scheduled; if isAdLoading is already false at the first poll,
        // the task finishes on that poll.
        loadAd(activity, placeId, loadScene, autoShow)
        handler.scheduleRepeating(object : AdSessionState.UiTask {
                // Captured when the task object is created, just before scheduling, so the timeout
                // counts from here in milliseconds.
                private val startTime: Long = System.currentTimeMillis()
                override fun execute() {
                    // Keeps waiting only while a load is running and the time limit hasn't passed.
                    // Example: with timeout 3000, a load still running 3020 ms after start ends
                    // the wait, and success is then whatever isReady says, possibly false.
                    if (AdController.isAdLoading(placeId)
                        && System.currentTimeMillis() - startTime < timeout
                    ) {
                        return
                    }
                    // Cancelled before the callback so onPrepared comes from a single poll; 50 is
                    // the repeat interval passed to scheduleRepeating.
                    handler.cancel(this)
                    val success: Boolean = AdController.isReady(placeId)
                    prepareCallback.onPrepared(success)
                }
            }, 50)
    }

}
