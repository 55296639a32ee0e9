/*
 * Coordinates ad loading, caching and showing for named ad places. Unit configs come from
 * AdUnitConfigManager and are rebuilt by reloadUnitConfigs, whose first run completes sdkInitJob;
 * startLoad and showAd both wait on that job before doing any work. A load passes precondition and
 * frequency checks, then creates an ad through AdFactory and keeps it in adObjectCache or, for
 * native ads, in a per-place NativeAdPool until a show request takes it out. AdListenerWrap sits
 * between each ad and the caller's listener: it reports events, updates the per-place counters in
 * AdPlaceCacheItem and starts a new load once an ad is used. Most shared collections are guarded
 * by synchronizing on the collection itself.
 */
package ads

import androidx.lifecycle.Observer
import adconfig.AdUnitConfigManager
import app.ads.RetryLoadParam
import com.selsator.livewallpaper.adsdk.config.AdUnitConfig
import com.selsator.livewallpaper.adsdk.model.ActivityAdObject
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import valrovio.AdReporter
import android.content.Context
import android.view.WindowManager
import android.widget.FrameLayout
import app.ads.AdError2
import app.ads.AdFactory
import app.ads.AdListener2
import app.ads.AdLoadParam
import app.ads.AdLoadState
import app.ads.AdShowParam
import app.ads.AdSlot
import app.ads.BannerAdSlot
import adconfig.AdConfigManager
import app.events.EventLogger
import com.selsator.livewallpaper.adsdk.model.AdErrorCode
import com.selsator.livewallpaper.adsdk.model.AdObject
import com.selsator.livewallpaper.adsdk.model.AdPlaceCacheItem
import com.selsator.livewallpaper.adsdk.model.AdSdkName
import com.selsator.livewallpaper.adsdk.model.AdType
import com.selsator.livewallpaper.adsdk.model.BannerAdHolder
import com.selsator.livewallpaper.adsdk.model.BannerAdObject
import com.selsator.livewallpaper.adsdk.model.NativeAdObject
import com.selsator.livewallpaper.cloudcfg.CloudConfigManager
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.utils.SystemInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import sdk.init.AdSdkInitializer

/**
 * 广告管理器
 *
 */
object AdManager {

    // Builds a scope that runs its work on a single background thread.
    private object SchedulerFactory : Function0<CoroutineScope> {
        /**
         * Each call creates a new single-thread executor, so scopes returned by separate calls do
         * not share a thread.
         */
        override fun invoke(): CoroutineScope {
            return CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())
        }
    }

    private object StrategyObserver : Observer<Any?> {
        /**
         * Reloads unit configs off the calling thread whenever the observed value changes; the
         * value itself only appears in a log string.
         */
        override fun onChanged(from: Any?) {
            val tag = TAG
            val finalLog = "Observer EVENT_USER_STRATEGY_CHANGED, from=$from"
            getScope().launch {
                reloadUnitConfigs()
            }
        }
    }

    /**
     * Suspending wrapper that reruns updateStrategy when invoked.
     */
    class RefreshLambda {
        suspend operator fun invoke() {
            updateStrategy()
        }
    }

    /**
     * Invoking it launches showAd for the held ActivityAdObject and returns without waiting for
     * the show to finish.
     */
    class LoadAdLambda(private val adObject: ActivityAdObject) {
        suspend operator fun invoke() {
            showAd(adObject)
        }
    }

    /**
     * Runs the same sequence as startLoad's coroutine, waiting for the first config load and then
     * loading, but it never adds the param to loadingParams, so isAdLoading stays false for this
     * load.
     */
    class SetupLambda(private val loadParam: RetryLoadParam) {
        suspend operator fun invoke() {
            awaitSdkInit()
            loadAdImpl(loadParam)
        }
    }

    /**
     * Waits one second, loads one extra ad for the config and reports the resulting AdLoadState;
     * the result goes neither to cacheLoadResult nor to any listener.
     */
    class LoadMoreAdLambda(private val loadParam: RetryLoadParam, private val config: AdUnitConfig) {
        suspend operator fun invoke() {
            delay(1000L)
            var adObj = loadAdObject(loadParam, config)
            val tag = TAG
            val finalLog = "loadNativeAdImpl for load more resultTem=$adObj"
            AdReporter.reportAdLoad(adObj)
        }
    }

    /**
     * Registered in updateStrategy; each data change reloads unit configs on the IO scope.
     */
    class DataChangeListener : AdUnitConfigManager.DataChangeListener {
        override fun onDataChanged() {
            val tag = TAG
            getScope().launch {
                reloadUnitConfigs()
            }
        }
    }

    private val TAG: String = AdManager::class.java.getSimpleName()
    var appContext: Context? = null
    /**
     * SupervisorJob keeps one failing coroutine from cancelling its siblings; background loads,
     * config reloads and counter updates all run here on Dispatchers.IO.
     */
    private val lazyScope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }
    private fun getScope(): CoroutineScope {
        return lazyScope
    }
    /**
     * Set by acceptSdk to the SDK of the first config it sees; after that only configs using that
     * same SDK are accepted.
     */
    private var acceptedSdkName: AdSdkName = AdSdkName.Null
    /**
     * Per placeId, the error of the latest failed load; cacheLoadResult writes and clears it, and
     * getLastError reads it.
     */
    private val lastErrorCache: MutableMap<String, AdError2> = hashMapOf()
    /**
     * One NativeAdPool per placeId, created on demand by getNativePool.
     */
    private val nativePools: MutableMap<String, NativeAdPool> = hashMapOf()
    /**
     * Only the first context is kept. The unsynchronized check is a fast path, and the check
     * inside the lock stops two threads that both passed it from storing a context and launching
     * updateStrategy twice.
     */
    fun initAppContext(context: Context) {
        if (appContext != null) return

        synchronized(this) {
            if (appContext != null) return

            appContext = context
            getScope().launch {
                updateStrategy()
            }
        }
    }
    /**
     * Holds at most one ad per placeId2. cacheAdObject also writes native ads here, but
     * getCachedAd reads native ads from their pool instead.
     */
    private val adObjectCache: MutableMap<String, AdObject> = hashMapOf()
    /**
     * reloadUnitConfigs replaces this map as a whole rather than editing it in place.
     */
    private var unitConfigs: MutableMap<String, AdUnitConfig> = hashMapOf()
    private val placeCacheItems: MutableMap<String, AdPlaceCacheItem> = hashMapOf()

    /**
     * Completed at the end of the first reloadUnitConfigs; until then awaitSdkInit suspends load
     * and show requests.
     */
    private var sdkInitJob = Job()
    /**
     * Open, RewardVideo and Inter ads are added in AdListenerWrap.onAdClicked and removed in
     * onAdLoaded; hasShowingAds reads the set under its own lock.
     */
    private var showingAds = hashSetOf<AdObject>()
    fun hasShowingAds(): Boolean {
        synchronized(showingAds) {
            return showingAds.isNotEmpty()
        }
    }

    /**
     * True only when the cached ad for the place has a valid cache; an ad that is still loading or
     * has expired gives false.
     */
    fun isReady(adPlace: String): Boolean {
        return getLoadStatus(adPlace) == AdObject.LoadStatus.Success
    }

    /**
     * Loads the AdPlaceCacheItem of every configured place into placeCacheItems, so later
     * frequency checks find it in memory.
     */
    fun prefetchPlaces() {
        unitConfigsView.forEach { entry -> getPlaceCacheItem(entry.value.placeId) }
    }

    /**
     * Runs the checks in this order and returns the first failure: SDK key, logged-in user,
     * disabled config, non-ARM device. A passing result is reset to success before it is returned.
     */
    private fun arePreconditionsMet(adUnitConfig: AdUnitConfig): AdError2 {
        val result = AdError2()
        if (!AdSdkInitializer.isSdkKeyValid(adUnitConfig.adSdkName, getContext())) {
            result.fail(AdErrorCode.SdkKeyInvalidate.errorCode, adUnitConfig.adSdkName.toString() + " sdk key is invalidate")
            return result
        }
        if (AdConfigManager.isLoggedIn()) {
            result.fail(AdErrorCode.AvoidVip.errorCode, "avoid vip")
            return result
        }
        if (adUnitConfig.disable) {
            result.fail(AdErrorCode.LoadFailed.errorCode, "unit config is disable")
            return result
        }
        val isRealDevice = SystemInfo.isArmDevice()
        if (!isRealDevice) {
            result.fail(AdErrorCode.LoadFailed.errorCode, "avoid simulator")
            return result
        }
        result.reset()
        return result
    }

    /**
     * Returns the ad to show, or null with the reason written into ad.adResult. A returned ad is
     * taken out of the cache first, so the same object cannot be handed to a second show request.
     * An expired ad is also removed and its listeners cleared. When no ad exists, a pending load
     * gives a loading error; otherwise the place's last load error is passed on.
     */
    private fun obtainAdForShowingWithResult(adUnitConfig: AdUnitConfig, ad: AdSlot, adShowListener: ActivityAdObject.Listener?): AdObject? {
        val final = getCachedAd(adUnitConfig)

        if (final == null) {
            if (this.isAdLoading(adUnitConfig.placeId)) {
                ad.adResult.fail(AdErrorCode.ShowFailed.errorCode, "ad is loading with not find ad object")
            } else {
                ad.adResult = getLastError(adUnitConfig.placeId)
            }
            return null
        }

        if (final.isLoading()) {
            ad.adResult.fail(AdErrorCode.ShowFailed.errorCode, "ad is loading")
            return null
        }

        if (final.isLoadFailed()) {
            ad.adResult = getLastError(
                adUnitConfig.placeId,
                AdError2().also { it.fail(AdErrorCode.ShowFailed.errorCode, "ad is load failed") }
            )
            return null
        }

        if (!final.isLoadSuccess()) {
            ad.adResult.fail(AdErrorCode.ShowFailed.errorCode, "ad object has error status")
            return null
        }

        if (!final.isCacheValid()) {
            removeAdObject(final)
            final.clearListeners()
            ad.adResult.fail(AdErrorCode.ShowFailed.errorCode, "ad invalidate by time out")
            return null
        }

        // The caller's listener can veto the show: a failed createResult becomes the show result,
        // and the ad stays cached.
        if (adShowListener != null) {
            val createResult = adShowListener.createResult()
            if (!createResult.success) {
                ad.adResult = createResult
                return null
            }
        }

        removeAdObject(final)
        return final
    }

    /**
     * Order of choice: the cached error for the place, then the given fallback, then a new
     * LoadFailed error, so the result is never null.
     */
    private fun getLastError(placeId: String, result: AdError2? = null): AdError2 {
        synchronized(lastErrorCache) {
            // 优先返回缓存的错误，其次是传入的错误
            var lastError = lastErrorCache[placeId] ?: result
            if (lastError == null) {
                lastError = AdError2()
                lastError.fail(AdErrorCode.LoadFailed.errorCode, "not cache last error")
            }
            return lastError
        }
    }

    /**
     * For native places the pool answers, preferring a ready ad and falling back to one still
     * loading; other types read the single entry in adObjectCache.
     */
    private fun getCachedAd(adUnitConfig: AdUnitConfig): AdObject? {
        if (adUnitConfig.adType == AdType.Native) {
            return getNativePool(adUnitConfig).getAvailableAd()
        }

        synchronized(adObjectCache) {
            return adObjectCache[adUnitConfig.placeId]
        }
    }
    /**
     * For non-native types the map entry is removed only if it is this exact instance. If a newer
     * ad has replaced it for the same place, nothing is removed and false is returned.
     */
    private fun removeAdObject(adObject: AdObject): Boolean {
        if (adObject.adType == AdType.Native) {
            val pool = getNativePool(adObject.adUnitConfig)
            return pool.removeAd(adObject)
        }
        synchronized(adObjectCache) {
            if (adObjectCache[adObject.placeId2] == adObject) {
                adObjectCache.remove(adObject.placeId2)
            } else {
                return false
            }
        }
        return true
    }

    // 原生广告同时放入缓存池和按广告位的缓存
    private fun cacheAdObject(adObject: AdObject) {
        if (adObject.adType == AdType.Native) {
            getNativePool(adObject.adUnitConfig).addAd(adObject)
        }
        synchronized(adObjectCache) {
            adObjectCache[adObject.placeId2] = adObject
        }
    }

    fun isAdLoading(adPlace: String): Boolean {
        return getLoadStatus(adPlace) == AdObject.LoadStatus.Loading
    }

    // 第一个出现的SDK成为唯一被接受的SDK
    private fun acceptSdk(adSdkName: AdSdkName): Boolean {
        if (acceptedSdkName == AdSdkName.Null) {
            acceptedSdkName = adSdkName
            return true
        }
        return acceptedSdkName == adSdkName
    }

    /**
     * Waits for cloud config to be ready, registers for unit config changes and loads the configs
     * once; initAppContext calls it a single time.
     */
    private suspend fun updateStrategy() {
        CloudConfigManager.getInstance(getContext()).awaitInitialized()
        AdUnitConfigManager.addListener(DataChangeListener())
        reloadUnitConfigs()

        EventLogger
        fo4cmeauyz.khtiju_2.xbtvkwdm7jq("user_strategy_changed", Any::class.java).khtiju { reloadUnitConfigs() }
    }

    /**
     * Entry point for loads. The param joins loadingParams before the coroutine starts, so
     * isLoadingPlace reports the place as loading even while the coroutine still waits for
     * sdkInitJob.
     */
    fun startLoad(loadParam: RetryLoadParam) {
        initWithContext(loadParam.activity.applicationContext)
        synchronized(loadingParams) { loadingParams.add(loadParam) }
        getScope().launch {
            awaitSdkInit()
            loadAdImpl(loadParam)
        }
    }

    /**
     * Requests that have started but not yet finished; isLoadingPlace matches them by placeId, and
     * several requests for one place may be present at once.
     */
    private var loadingParams = ArrayList<RetryLoadParam>()

    /**
     * Runs one load, then removes the request from loadingParams. It tells the wrapper whether an
     * SDK was called, reports success or failure, and finally updates the last-error cache.
     */
    private suspend fun loadAdImpl(renewParam: RetryLoadParam) {
        "loadAdImpl start :$renewParam"
        val loadResult = AdListenerWrap(renewParam)
        val adLoadResult = loadAdInternal(renewParam)
        "loadAdImpl end:$adLoadResult"
        synchronized(loadingParams) { loadingParams.remove(renewParam) }

        loadResult.setLoadUseSdk(adLoadResult.useSdk)
        if (adLoadResult.isAdSuccess) {
            loadResult.onLoaded(adLoadResult.adObject!!)
        } else {
            loadResult.onAdLoadFailed(adLoadResult.adObject, adLoadResult.adResult)
        }
        cacheLoadResult(adLoadResult)
    }

    /**
     * A failure is stored only when no usable ad is cached: if another ad for the place is loading
     * or loaded, a failed parallel load does not overwrite the place's status. A success clears
     * the stored error. Results without a unit config are ignored.
     */
    private fun cacheLoadResult(adLoadResult: AdLoadState) {
        val unitConfig = adLoadResult.unitConfig ?: return
        synchronized(lastErrorCache) {
            if (!adLoadResult.isAdSuccess) {
                val object2 = this.getCachedAd(unitConfig)
                if (object2 != null && !object2.isLoadFailed()) return
                lastErrorCache[unitConfig.placeId] = adLoadResult.adResult
                return
            }
            lastErrorCache.remove(unitConfig.placeId)
        }
    }
    /**
     * Checks run in order and stop at the first failure: config present, config enabled,
     * preconditions and frequency limits, SDK readiness wait, activity alive. autoShow is passed
     * as isShown, so requests that show right away skip the load interval limit.
     */
    private suspend fun loadAdInternal(baseParam: RetryLoadParam): AdLoadState {
        val adLoadState = AdLoadState(baseParam)

        // 单元配置 获取广告单元配置
        val targetUnitConfig = getUnitConfig(baseParam.placeId)
        adLoadState.unitConfig = targetUnitConfig
        if (targetUnitConfig == null) {
            adLoadState.adResult.fail(AdErrorCode.LoadFailedByInvalidateParam.errorCode, "can not find unit config")
            return adLoadState
        }

        // 单元配置 单元配置是否不可用
        if (targetUnitConfig.disable) {
            adLoadState.adResult.fail(AdErrorCode.LoadFailed.errorCode, "unit config is disable")
            return adLoadState
        }

        // 展示 or 准备策略正常 检查广告加载频次限制
        val limitCheckResult = checkLoadAllowed(targetUnitConfig, baseParam.autoShow)
        if (!limitCheckResult.success) {
            adLoadState.adResult = limitCheckResult
            return adLoadState
        }

        // 展示 or 准备/sdk等待 等待广告sdk 初始化。
        if (targetUnitConfig.shouldWaitSDKInit()) {
            AdSdkInitializer.awaitSdk(targetUnitConfig.adSdkName)
        }

        // 展示 or 准备/界面有效 检查Activity状态
        if (baseParam.activity.isDestroyed) {
            adLoadState.adResult.fail(AdErrorCode.LoadFailedByInvalidateParam.errorCode, "activity is destroyed")
            return adLoadState
        }

        return if (targetUnitConfig.adType == AdType.Native) {
            // 原生广告有独有的缓存池，可以批量加载
            loadNativeAd(baseParam, targetUnitConfig)
        } else {
            // 其他广告类型
            loadCustomAd(baseParam, targetUnitConfig)
        }
    }

    /**
     * The request's retryCount is treated as how many native ads the pool should hold. Example:
     * retryCount 3 with 1 ad in the pool gives 2, so one load runs in the background and the
     * second is awaited and returned. With retryCount 1 and 1 ad the count is 0: a ready or
     * loading ad ends the request, and otherwise one load still runs because maxCount is at least
     * 1.
     */
    private suspend fun loadNativeAd(baseParam: RetryLoadParam, targetUnitConfig: AdUnitConfig): AdLoadState {
        val result = AdLoadState(baseParam)
        result.unitConfig = targetUnitConfig
        val pool = getNativePool(targetUnitConfig)
        // Drops ads that have finished loading but whose cache is no longer valid, so they are not
        // counted toward the pool size.
        pool.removeInvalidAds()

        // 展示 or 准备/估算需要加载的广告数量 比较需求广告数量和已经准备的广告数量，计算真正需要加载的广告数量
        val realNeedLoadCount = baseParam.retryCount - pool.getAdCount()
        if (0 >= realNeedLoadCount) {
            "loadNativeAdImpl not need load needLoadCount=" + realNeedLoadCount + " loadParam=" + baseParam + " unit-id=" + targetUnitConfig.placeId
            if (pool.hasReadyAd()) {
                result.adResult.fail(AdErrorCode.LoadFailedByAlreadyExist.errorCode, "ad is ready")
                return result
            }
            if (pool.hasLoadingAd()) {
                result.adResult.fail(AdErrorCode.LoadFailed.errorCode, "another ad is loading")
                return result
            }
        }

        "loadNativeAdImpl realNeedLoadCount=" + realNeedLoadCount + " loadParam=" + baseParam + " unit-id=" + targetUnitConfig.placeId

        // 执行加载
        val maxCount = 1.coerceAtLeast(realNeedLoadCount)
        if (maxCount == 1) {
            return loadAdObject(baseParam, targetUnitConfig)
        } else if (maxCount > 1) {
            // 多余的异步加载待用
            for (i in maxCount - 1 downTo 1) {
                getScope().launch {
                    loadAdObject(baseParam, targetUnitConfig)
                }
            }
        }

        // 加载最后一个返回
        return loadAdObject(baseParam, targetUnitConfig)
    }

    /**
     * Non-native places keep one ad each. A loading ad, or one with a valid cache, ends the
     * request with a LoadFailed result that carries that ad. A failed or expired ad is dropped and
     * its listeners cleared before a fresh load.
     */
    private suspend fun loadCustomAd(baseParam: RetryLoadParam, targetUnitConfig: AdUnitConfig): AdLoadState {
        val result = AdLoadState(baseParam)
        result.unitConfig = targetUnitConfig
        val newTargetAd = getCachedAd(targetUnitConfig)
        if (newTargetAd != null) {
            // 展示 or 准备/检查当前是否正在加载其它广告
            if (newTargetAd.isLoading()) {
                result.adObject = newTargetAd
                result.adResult.fail(AdErrorCode.LoadFailed.errorCode, "another ad is loading")
                return result
            } else {
                // 展示 or 准备/当前查询广告是否可用
                if (newTargetAd.isCacheValid()) { // 已经准备
                    result.adObject = newTargetAd
                    result.adResult.fail(AdErrorCode.LoadFailed.errorCode, "ad is already")
                    return result
                } else if (newTargetAd.isLoadSuccess()) { // 过期了
                    "loadCustomAdImpl item time out in memory adLoadResult=" + result
                }
                // 其它情况走加载
                removeAdObject(newTargetAd)
                newTargetAd.clearListeners()
            }
        }

        return loadAdObject(baseParam, targetUnitConfig)
    }

    /**
     * The new ad is cached before loading starts, so getCachedAd and the status queries see it as
     * loading during the call. The SDK's last load time is recorded for the load interval limit,
     * and loadStartTime holds how long loadAd took in milliseconds. A failed ad is removed from
     * the cache again.
     */
    private suspend fun loadAdObject(loadParam: RetryLoadParam, targetUnitConfig: AdUnitConfig): AdLoadState {
        val result = AdLoadState(loadParam)
        result.unitConfig = targetUnitConfig
        // 准备/创建广告对象
        val createCustomAd = AdFactory.createAd(targetUnitConfig)
        if (createCustomAd == null) {
            result.adResult.fail(AdErrorCode.LoadFailed.errorCode, "create ad object failed")
            return result
        }
        result.adObject = createCustomAd
        cacheAdObject(createCustomAd)

        createCustomAd.setLoadScene(loadParam.loadScene)

        val adPlaceItem = getPlaceCacheItem(targetUnitConfig.placeId)
        adPlaceItem.setLastLoadTime(targetUnitConfig.adSdkName)

        // 准备/开始加载
        val startTime = System.currentTimeMillis()
        result.useSdk = true
        val loadAd = createCustomAd.loadAd(loadParam.activity, loadParam.shown)
        result.adResult = loadAd
        result.loadStartTime = System.currentTimeMillis() - startTime
        if (!result.isAdSuccess) {
            removeAdObject(createCustomAd)
            createCustomAd.clearListeners()
        }
        return result
    }

    /**
     * Preconditions are checked first; frequency limits are checked only when they pass.
     */
    private fun checkLoadAllowed(config: AdUnitConfig, isShown: Boolean): AdError2 {
        val checkResult = arePreconditionsMet(config)
        if (!checkResult.success) return checkResult
        return checkFrequencyLimit(config, isShown)
    }

    /**
     * Daily counters are reset on a new day before they are read. A showCount or clickCount limit
     * of 0 blocks every load, since any count is at least 0. Show interval example: showInterval
     * 30000 ms and a last show 10000 ms ago give 10000 < 30000, so the load fails. The load
     * interval check uses the per-SDK time stored by loadAdObject and is skipped when isShown is
     * true.
     */
    private fun checkFrequencyLimit(config: AdUnitConfig, isShown: Boolean): AdError2 {
        val adError2 = AdError2()
        val currentCacheState = getPlaceCacheItem(config.placeId)
        currentCacheState.resetCountOnNewDay()

        // 检查广告展示次数
        val dailyShowLimit = config.showCount
        val show_num: Int = currentCacheState.showCount
        if (show_num >= dailyShowLimit) {
            adError2.fail(AdErrorCode.ShowFailFrequencyLimit.errorCode, "show count limit")
            return adError2
        }

        // 检查广告点击次数
        val dailyClickLimit = config.clickCount
        val click_num: Int = currentCacheState.clickCount
        if (click_num >= dailyClickLimit) {
            adError2.fail(AdErrorCode.ShowFailFrequencyLimit.errorCode, "click count limit")
            return adError2
        }

        // 检查展示时间间隔
        val showIntervalThreshold = config.showInterval
        if (System.currentTimeMillis() - currentCacheState.lastShowTime < showIntervalThreshold) {
            adError2.fail(AdErrorCode.LoadFailed.errorCode, "show interval limit")
            return adError2
        }

        // 检查加载时间间隔
        val loadIntervalThreshold = AdConfigManager.getAdLoadInterval()
        if (!isShown && System.currentTimeMillis() - currentCacheState.getLastLoadTime(config.adSdkName) < loadIntervalThreshold) {
            adError2.fail(AdErrorCode.LoadFailed.errorCode, "load interval limit")
            return adError2
        }

        adError2.reset()
        return adError2
    }

    /**
     * getOrPut runs under the map lock, so concurrent callers for one placeId share one pool.
     */
    private fun getNativePool(config: AdUnitConfig): NativeAdPool {
        synchronized(nativePools) {
            return nativePools.getOrPut(config.placeId) { NativeAdPool() }
        }
    }
    /**
     * Every method locks on the pool instance. getAvailableAd and hasReadyAd call getReadyAd while
     * holding that same lock, which works because JVM monitors are reentrant.
     */
    class NativeAdPool {
        private val ads = ArrayList<AdObject>()
        @Synchronized
        fun addAd(adObject: AdObject) {
            ads.add(adObject)
        }

        @Synchronized
        fun getReadyAd(): AdObject? {
            // The first loaded ad with a valid cache wins, then the first loaded ad in insertion order.
            return ads.firstOrNull { it.isLoadSuccess() && it.isCacheValid() } ?: ads.firstOrNull { it.isLoadSuccess() }
        }

        @Synchronized
        fun getAdCount(): Int {
            return ads.size
        }

        @Synchronized
        fun getAvailableAd(): AdObject? {
            // 优先返回已加载的广告
            val readyAd = getReadyAd()
            if (readyAd != null) {
                return readyAd
            }

            // 如果没有已加载的广告，返回加载中的广告
            return ads.firstOrNull { it.isLoading() }
        }

        // 检查是否有任何广告正在加载中
        @Synchronized
        fun hasLoadingAd(): Boolean {
            return ads.any { it.isLoading() }
        }

        // 检查是否有任何广告已加载完成
        @Synchronized
        fun hasReadyAd(): Boolean {
            return getReadyAd() != null
        }

        // 移除失效广告
        @Synchronized
        fun removeInvalidAds() {
            if (ads.isEmpty()) {
                return
            }

            // Iterating over a copy lets ads be removed from the list without a
            // ConcurrentModificationException; ads still loading are kept whatever their cache
            // state.
            val adsCopy = ArrayList<AdObject>(ads)
            for (ad in adsCopy) {
                if (!ad.isLoading() && !ad.isCacheValid()) {
                    ads.remove(ad)
                }
            }
        }

        @Synchronized
        fun removeAd(adObject: AdObject): Boolean {
            return ads.remove(adObject)
        }
    }


    /**
     * Returns null for places missing from the current configs, including configs dropped by
     * acceptSdk.
     */
    fun getUnitConfig(placeId: String): AdUnitConfig? {
        return unitConfigs[placeId]
    }

    /**
     * Returns at once after the first config load has completed the job; otherwise suspends until
     * it does.
     */
    private suspend fun awaitSdkInit() {
        if (sdkInitJob.isCompleted) return
        sdkInitJob.join()
    }

    /**
     * Configs for an SDK other than the accepted one are dropped, except that a config already
     * held for the same place is carried over. Example: with SDK A accepted, an incoming config
     * for place P with SDK B is rejected; if P already maps to an A config, that old config is
     * kept, otherwise P disappears. The new map is swapped in with one assignment.
     */
    private fun reloadUnitConfigs() {
        val newUnitConfigs = hashMapOf<String, AdUnitConfig>()
        val cachedConfigList = AdUnitConfigManager.getAdUnitConfigGroupConfig().getUnitConfigListByUserStrategy()
        for (cacheItem in cachedConfigList) {
            if (!acceptSdk(cacheItem.adSdkName)) {
                "loadAdUnitConfig can not accept item=" + cacheItem.placeId + "," + cacheItem.adSdkName + ", mAcceptSDKName=" + acceptedSdkName
                unitConfigs[cacheItem.placeId]?.let {
                    newUnitConfigs[it.placeId] = it
                }
                continue
            }
            newUnitConfigs[cacheItem.placeId] = cacheItem
        }
        unitConfigs = newUnitConfigs

        // 同步SDK名称
        syncSdkNames()

        // Place items are prefetched from the new map, and only then is sdkInitJob completed, so
        // waiting requests resume with configs already in place.
        prefetchPlaces()

        // 标记SDK初始化完成
        if (!sdkInitJob.isCompleted) {
            sdkInitJob.complete()
        }
    }

    /**
     * Collects each distinct SDK name in the current configs and enqueues it once with
     * AdSdkInitializer.
     */
    private fun syncSdkNames() {
        val lastSdkNames = HashSet<AdSdkName>()
        unitConfigsView.forEach { entry -> lastSdkNames.add(entry.value.adSdkName) }

        lastSdkNames.forEach { sdkName ->
            AdSdkInitializer.enqueueSdk(sdkName, getContext())
        }
    }


    /**
     * Created per load, show or banner request. It forwards each callback to the request's
     * wrappedListener and reports load, show and click events through AdReporter; its counter and
     * loadUseSdk belong to that single request.
     */
    class AdListenerWrap(private val baseParam: AdLoadParam) : AdListener2 {

        private val listener: AdListener2? = baseParam.wrappedListener

        /**
         * Set after the load attempt so a failure report shows whether an SDK was called;
         * loadAdInternal sets useSdk only once loadAdObject runs.
         */
        private var loadUseSdk = false
        fun setLoadUseSdk(loadUseSdk: Boolean) {
            this.loadUseSdk = loadUseSdk
        }

        // 计数器相关变量
        private var adShowCount = 0

        /**
         * Called directly by loadAdImpl on success, not by the ad; reports a successful load with
         * useSdk set to true.
         */
        fun onLoaded(adObject: AdObject) {
            "AdListenerWrap onLoaded $baseParam unit-id=${adObject.adUnitConfig.unitId}"
            AdReporter.reportAdLoad(
                AdLoadState(this.baseParam).apply {
                    adResult.reset()
                    this.unitConfig = adObject.adUnitConfig
                    this.adObject = adObject
                    this.useSdk = true
                })
        }

        /**
         * Removes the ad from showingAds and forwards the callback. For max reward videos it also
         * starts the next load here instead of in onAdClicked.
         */
        override fun onAdLoaded(adObject: AdObject) {
            "AdListenerWrap onAdClose $baseParam"
            // 从展示列表中移除
            synchronized(showingAds) { showingAds.remove(adObject) }
            listener?.onAdLoaded(adObject)
            if (adObject.isMaxRewardVideo()) {
                reloadOnConsume(baseParam)
            }
        }

        /**
         * Adds one to the place's click counter on the IO scope, then forwards the callback and
         * reports a click.
         */
        override fun onAdShown(adObject: AdObject) {
            getScope().launch {
                getPlaceCacheItem(baseParam.placeId).recordNewClickCount()
            }
            listener?.onAdShown(adObject)
            AdReporter.reportAdClick(baseParam, adObject)
            "AdListenerWrap onAdClick $baseParam"
        }

        override fun onAdClosed(adObject: AdObject) {
            "AdListenerWrap onRewardFinish $baseParam"
            listener?.onAdClosed(adObject)
        }

        /**
         * showAdImpl calls this when the prepared ad is ready, and the ad's listeners may call it
         * again. Full-screen types join showingAds. The show is reported on every call with status
         * set to the running count; the show counter, the forwarded callback and the reload happen
         * only on the first call. Max reward videos reload later, in onAdLoaded.
         */
        override fun onAdClicked(adObject: AdObject) {
            when (adObject.adType) {
                AdType.Open, AdType.RewardVideo, AdType.Inter -> {
                    synchronized(showingAds) { showingAds.add(adObject) }
                }

                else -> {}
            }

            this.adShowCount++
            "AdListenerWrap onAdShowed $baseParam,mAdShowCountIndex=$adShowCount"
            val showParam = AdSlot(baseParam.placeId, baseParam.loadScene).apply {
                this.adResult.reset()
                this.adObject = adObject
                this.adUnitConfig = adObject.adUnitConfig
                this.status = adShowCount
            }
            AdReporter.reportAdShow(showParam)
            if (adShowCount > 1) {
                return  // 如果显示次数超过1次，直接返回
            }
            getScope().launch {
                getPlaceCacheItem(baseParam.placeId).recordNewShowCount()
            }
            listener?.onAdClicked(adObject)
            if (!adObject.isMaxRewardVideo()) {
                reloadOnConsume(baseParam)
            }
        }

        /**
         * Forwards the callback, starts a replacement load and reports the failed show with the
         * place's current unit config.
         */
        override fun onAdShowFailed(adObject: AdObject?, adErrorCode: AdError2) {
            "AdListenerWrap onAdShowFailed $baseParam $adErrorCode"
            listener?.onAdShowFailed(adObject, adErrorCode)
            reloadOnConsume(baseParam)              //消耗触发重新加载
            val showParam = AdSlot(baseParam.placeId, baseParam.loadScene).apply {
                this.adResult = adErrorCode
                this.adObject = adObject
                this.adUnitConfig = getUnitConfig(baseParam.placeId)
            }
            AdReporter.reportAdShow(showParam)
        }

        /**
         * Forwards the callback and reports the failure; useSdk carries the value set by
         * setLoadUseSdk.
         */
        override fun onAdLoadFailed(adObject: AdObject?, adErrorCode: AdError2) {
            "AdListenerWrap onLoadFailed mLoadUseSdk=$loadUseSdk, baseParam=$baseParam, $adErrorCode"
            listener?.onAdLoadFailed(adObject, adErrorCode)
            AdReporter.reportAdLoad(
                AdLoadState(this.baseParam).apply {
                    this.adResult = adErrorCode
                    this.unitConfig = getUnitConfig(baseParam.placeId)
                    this.adObject = adObject
                    this.useSdk = loadUseSdk
                })
        }
    }


    /**
     * Returns the in-memory item for the place; on first use it loads the item with
     * AdPlaceCacheItem.loadItem and stores it.
     */
    private fun getPlaceCacheItem(targetPlaceId: String): AdPlaceCacheItem {
        synchronized(placeCacheItems) {
            return placeCacheItems[targetPlaceId] ?: AdPlaceCacheItem.loadItem(targetPlaceId).also {
                placeCacheItems[targetPlaceId] = it
            }
        }
    }
    /**
     * Success only for a cached ad with a valid cache; otherwise Loading while a request for the
     * place is pending in loadingParams; otherwise Failed. A cached ad that is loading but has no
     * pending request gives Failed.
     */
    private fun getLoadStatus(targetPlaceId: String): AdObject.LoadStatus {
        val adUnitConfig = getUnitConfig(targetPlaceId)
        if (adUnitConfig != null) {
            val targetAd = getCachedAd(adUnitConfig)
            if (targetAd != null && targetAd.isCacheValid()) {
                return AdObject.LoadStatus.Success
            }
        }
        if (isLoadingPlace(targetPlaceId)) {
            return AdObject.LoadStatus.Loading
        }
        return AdObject.LoadStatus.Failed
    }

    /**
     * Text form of the same state. With no cached ad, a pending request gives 'ad is loading';
     * otherwise the text of the last load error is returned.
     */
    fun getAdStatusText(adPlace: String): String {
        val unitConfig = getUnitConfig(adPlace)
        if (unitConfig == null) {
            //未命中广告单元(广告位)
            return "not found unit"
        }

        val targetAd = getCachedAd(unitConfig)
        if (targetAd == null) {
            if (isLoadingPlace(adPlace)) {
                // 加载中或者还没走到加载
                return "ad is loading"
            }

            val adError2 = getLastError(adPlace)
            return adError2.errorString
        }

        if (targetAd.isLoading()) {
            // 资源加载中
            return "ad is loading"
        }

        if (targetAd.isLoadSuccess()) {
            if (targetAd.isCacheValid()) {
                return "ad is ok"
            } else {
                // 资源超时
                return "ad invalidate by time out"
            }
        }

        // 资源状态错误
        return "ad loaded failed unknown"
    }

    private fun initWithContext(context: Context) {
        initAppContext(context)
    }

    /**
     * Falls back to AppUtils.getContext() until initAppContext has stored a context.
     */
    fun getContext(): Context {
        return appContext ?: AppUtils.getContext()
    }

    /**
     * Read-only view of the current map; after a reload it shows the new map, because the getter
     * reads the field on each access.
     */
    val unitConfigsView: Map<String, AdUnitConfig>
        get() = unitConfigs

    private fun isLoadingPlace(targetPlaceId: String): Boolean {
        synchronized(loadingParams) {
            return loadingParams.any { it.placeId == targetPlaceId }
        }
    }

    /**
     * Builds and attaches a banner synchronously, without waiting for sdkInitJob. The wrapper is
     * added as a listener to any banner that was created. A failed build is reported through
     * onAdShowFailed, whose reload starts only for Open, RewardVideo, Inter and Native configs.
     */
    fun buildBannerAd(buildParam: BannerAdHolder): BannerAdObject? {
        val adListenerWrap = AdListenerWrap(buildParam)
        val bannerAdState = buildBannerAdInternal(buildParam, adListenerWrap)
        val bannerAd = bannerAdState.bannerAd
        bannerAd?.addListener(adListenerWrap)
        if (!bannerAdState.isReady) {
            adListenerWrap.onAdShowFailed(bannerAdState.bannerAd, bannerAdState.adResult)
        }

        return bannerAdState.bannerAd
    }

    private fun buildBannerAdInternal(baseParam: BannerAdHolder, baseWrap: AdListenerWrap): BannerAdSlot {
        val result = BannerAdSlot(baseParam.placeId, baseParam.loadScene)
        val adUnitConfig = getUnitConfig(baseParam.placeId)
        if (adUnitConfig == null) {
            result.adResult.fail(AdErrorCode.BuildBannerAdFailed.errorCode, "not find uni")
            return result
        }

        // Passes false as isShown, so the load interval limit applies to banners.
        val checkLoadResult = checkLoadAllowed(adUnitConfig, false)
        if (!checkLoadResult.success) {
            result.adResult = checkLoadResult
            return result
        }

        val createAd = AdFactory.createAd(adUnitConfig)
        if (createAd == null) {
            result.adResult.fail(AdErrorCode.BuildBannerAdFailed.errorCode, "create banner object null")
            return result
        }
        if (createAd !is BannerAdObject) {
            createAd.clearListeners()
            result.adResult.fail(AdErrorCode.BuildBannerAdFailed.errorCode, "create error type banner ad object")
            return result
        }

        baseParam.listener2?.let { preFillAd ->
            val preFillStrategy: AdError2 = preFillAd.createResult()
            if (!preFillStrategy.success) {
                createAd.clearListeners()
                result.adResult = preFillStrategy
                return result
            }
        }
        createAd.setLoadScene(baseParam.loadScene)
        createAd.addListener(baseParam.listener)
        baseWrap.setLoadUseSdk(true)    //只要广告被创建出来就说明使用了sdk

        // Screen width in pixels converted to dp; used as the default adaptive banner width when
        // the holder gives no size.
        val width = DensityUtils.pxToDp((getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.width.toFloat())
        val adSize = baseParam.adSize ?: BannerAdObject.AdSize(width, BannerAdObject.AdSize.AdSizeType.PortraitAnchoredAdaptiveBannerAdSize)
        // With no layout params, the banner fills the parent's width and wraps its content's
        // height.
        val builtAd = createAd.attachBanner(
            baseParam.activity, baseParam.parentView, baseParam.layoutParams ?: FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
            ), adSize
        )
        if (!builtAd) {
            createAd.clearListeners()
            result.adResult.fail(AdErrorCode.BuildBannerAdFailed.errorCode, "buildBannerAd failed by create")
            return result
        }
        result.adResult.reset()
        result.bannerAd = createAd
        result.adObject = createAd
        return result
    }

    /**
     * Starts a new load for the place after an ad is used or fails to show. It does so only for
     * Open, RewardVideo, Inter and Native configs and only while the activity is alive, and it
     * prefixes the scene with 'load_on_consume:'.
     */
    private fun reloadOnConsume(baseParam: AdLoadParam) {
        val unitConfig = getUnitConfig(baseParam.placeId)
            ?: return
        val adType = unitConfig.adType
        when (adType) {
            AdType.Open -> {}
            AdType.RewardVideo -> {}
            AdType.Inter -> {}
            AdType.Native -> {}
            else -> return
        }
        if (!baseParam.activity.isDestroyed) {
            this.startLoad(RetryLoadParam(baseParam.activity, baseParam.placeId, "load_on_consume:" + baseParam.loadScene))
        } else {
            "reloadAdOnConsume baseParam=" + baseParam + " do not call reloadAd on consume by activity is destroyed"
        }
    }
    /**
     * Coroutines that showAd launches here run on the main dispatcher.
     */
    private val showScope = MainScope()
    /**
     * Synchronous: returns the native ad, if any, with the wrapper attached, and starts a
     * replacement load right away whether or not an ad was found.
     */
    fun getNativeAd(showParam: ActivityAdObject): AdShowParam {
        val state = AdListenerWrap(showParam)

        val adShowParam = prepareNativeShow(showParam)
        "getNativeAd:" + adShowParam
        adShowParam.ad?.addListener(state)
        reloadOnConsume(showParam)

        return adShowParam
    }
    fun showAd(showParam: ActivityAdObject) {
        showScope.launch {
            awaitSdkInit()
            showAdImpl(showParam)
        }
    }

    /**
     * The wrapper is attached to the ad before its show outcome is reported, so later ad events
     * reach the same wrapper and its show count.
     */
    private suspend fun showAdImpl(showParam: ActivityAdObject) {
        val loadResult = AdListenerWrap(showParam)
        val showAdResult = prepareShowAd(showParam)
        showAdResult.adObject?.addListener(loadResult)
        "showAdImpl:" + showAdResult
        if (showAdResult.isReady) {
            loadResult.onAdClicked(showAdResult.adObject!!)
        } else {
            loadResult.onAdShowFailed(showAdResult.adObject, showAdResult.adResult)
        }
    }



    /**
     * Checks the activity, the logged-in user and the unit config, then takes an ad from the cache
     * through obtainAdForShowingWithResult. The result of loadAdSafely on the activity is stored
     * as the show result.
     */
    private suspend fun prepareShowAd(showParam: ActivityAdObject): AdSlot {
        val targetPlaceId = showParam.placeId
        val result = AdSlot(targetPlaceId, showParam.loadScene)

        // 界面有效性
        if (showParam.activity.isDestroyed) {
            result.adResult.fail(AdErrorCode.ShowFailed.errorCode, "activity is destroyed")
            return result
        }

        // VIP用户检查
        if (AdConfigManager.isLoggedIn()) {
            result.adResult.fail(AdErrorCode.AvoidVip.errorCode, "avoid vip")
            return result
        }

        val adUnitConfig = getUnitConfig(targetPlaceId)
        result.adUnitConfig = adUnitConfig
        if (adUnitConfig == null) {
            result.adResult.fail(AdErrorCode.ShowFailed.errorCode, "unit config not find")
            return result
        }

        // 获取或加载广告对象
        val adObject = obtainAdForShowingWithResult(adUnitConfig, result, showParam.listener2)
        if (adObject == null) return result

        result.adObject = adObject
        result.adResult = adObject.loadAdSafely(showParam.activity)
        return result
    }
    /**
     * Unlike prepareShowAd, this path runs arePreconditionsMet but checks neither the activity
     * state nor the frequency limits. An ad that is not a NativeAdObject has already been removed
     * from the pool by obtainAdForShowingWithResult; its listeners are cleared and the request
     * fails.
     */
    private fun prepareNativeShow(showParam: ActivityAdObject): AdShowParam {
        val result = AdShowParam(showParam.placeId, showParam.loadScene)

        // 1. 检查单元配置
        val adUnitConfig = getUnitConfig(showParam.placeId)
        result.adUnitConfig = adUnitConfig
        if (adUnitConfig == null) {
            result.adResult.fail(AdErrorCode.ShowFailed.errorCode, "unit config not find")
            return result
        }

        // 2. 预条件判断
        val preCondition = arePreconditionsMet(adUnitConfig)
        if (!preCondition.success) {
            result.adResult = preCondition
            return result
        }

        // 3. 准备或获取广告
        val adObject = obtainAdForShowingWithResult(adUnitConfig, result, showParam.listener2)
        if (adObject == null) return result

        // 4. 类型校验
        if (adObject !is NativeAdObject) {
            adObject.clearListeners()
            result.adResult.fail(AdErrorCode.ShowFailed.errorCode, "ad object is not NativeAdObject")
            return result
        }

        // 5. 设置结果
        result.adObject = adObject
        result.ad = adObject
        result.adResult.reset()

        return result
    }
}
