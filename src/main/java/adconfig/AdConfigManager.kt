/*
 * Holds the active ad and promotion settings read from a cloud config store, and answers feature,
 * timing and probability queries from them. On first use, the init block parses the store's raw
 * JSON into an AdCloudConfigHandlerBean, then refreshAdConfig selects the AdCloudConfigItem for
 * the current user strategy. Every getter reads that selected item. Later store data changes
 * re-run the parse, and a "user_strategy_changed" event re-runs only the selection; both go
 * through ThreadUtils.launchOnSingleThread. The first selection does not log "ad_config_changed",
 * and later ones do.
 */
package adconfig

import androidx.lifecycle.Observer
import com.selsator.livewallpaper.adsdk.config.AdCloudConfigHandlerBean
import com.selsator.livewallpaper.adsdk.config.AdCloudConfigItem
import com.selsator.livewallpaper.cloudcfg.CloudConfigManager
import com.selsator.livewallpaper.cloudcfg.CloudConfigStore
import com.selsator.livewallpaper.cloudcfg.ConfigDataId
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.ThreadUtils
import com.tool.commonlib.utils.GsonUtils
import app.events.EventLogger
import app.language.LanguageManager
import kotlin.random.Random

object AdConfigManager {


    private val TAG = AdConfigManager::class.java.simpleName
    /**
     * Replaced wholesale by refreshAdConfig, and starts as a default item so the getters return
     * values before any parse.
     */
    private var adCloudConfigItem = AdCloudConfigItem()
    private var adCloudConfigHandlerBean = AdCloudConfigHandlerBean()
    /**
     * Stays true until the first refreshAdConfig finishes, which is how that first selection skips
     * the change event.
     */
    private var configPending = true

    /**
     * Built on first access, which happens inside parseAdRuleConfig during init; the lazy block
     * runs once, so the data listener and the event observer are registered only once.
     */
    private val cloudConfig: CloudConfigStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        CloudConfigManager.getInstance(AppUtils.getAppContext())
            .getConfigHolder(ConfigDataId.IdAdCloudCfg).also { config ->
                config.addListener(object : CloudConfigStore.OnDataChangedListener {
                    override fun onDataChanged() {
                        ThreadUtils.launchOnSingleThread { parseAdRuleConfig() }
                    }
                })
                // 用户策略变更时重新选取广告配置
                EventLogger.observeForever("user_strategy_changed", Observer<Any> { ThreadUtils.launchOnSingleThread { refreshAdConfig() } })
            }
    }


    init {
        // 解析广告规则
        parseAdRuleConfig()
    }

    /**
     * 根据场景id计算概率是否符合显示规则
     *
     * @param sceneId 场景id
     * @return 根据概率是否可以显示广告
     */
    fun canShowAdByScenePercent(sceneId: String): Boolean {
        val scenePercentMap: Map<String, Int> = adCloudConfigItem.showAdScenePercentMap
        val percentInt = scenePercentMap[sceneId]
        // A scene with no entry in the map never shows an ad.
        if (percentInt == null) {
            return false
        }
        var shouldShow = false
        val random = Random(System.currentTimeMillis())
        // nextInt(100) yields 0..99, so a percent of 30 passes for 30 of the 100 values, 0 never
        // passes and 100 or more always passes; each call makes a new generator seeded with the
        // current millisecond.
        val randPercent = random.nextInt(100)
        if (randPercent < percentInt) {
            shouldShow = true
        }
        return shouldShow
    }

    /**
     * 获取提示付费弹框概率
     */
    fun canGuidePayment(): Boolean {
        // Uses the same draw as canShowAdByScenePercent, with the single payGuidePercent as the
        // threshold instead of a per-scene value.
        val percentInt = adCloudConfigItem.payGuidePercent
        var shouldShow = false
        val random = Random(System.currentTimeMillis())
        val randPercent = random.nextInt(100)
        if (randPercent < percentInt) {
            shouldShow = true
        }
        return shouldShow
    }

    /**
     * 获取提示奖励付费弹框概率
     */
    fun canGuideUnlockPayment(): Boolean {
        // Uses the same draw again, with unlockPayGuidePercent as the threshold.
        val percentInt = adCloudConfigItem.unlockPayGuidePercent
        var shouldShow = false
        val random = Random(System.currentTimeMillis())
        val randPercent = random.nextInt(100)
        if (randPercent < percentInt) {
            shouldShow = true
        }
        return shouldShow
    }

    /**
     * 获取原生按钮动画播放次数
     *
     * @param sceneId 场景id
     *
     * @return 播放次数
     */
    fun getNativeBtnAnimateTime(sceneId: String): Int {
        val map = adCloudConfigItem.nativeBtnAmRepeatCount
        val nativeTime = map[sceneId]
        // A scene with no entry gets 0 repeats.
        val repeatCount = nativeTime ?: 0
        return repeatCount
    }

    /**
     * 获取天气入口开关
     *
     * @return 是否展示天气入口
     */
    fun getEnableWeatherEntry(): Boolean {
        return adCloudConfigItem.enableWeatherEntry
    }

    /**
     * 获取评分弹框开关
     *
     * @return 是否展示评分弹框
     */
    fun isShowRateDialog(): Boolean {
        return adCloudConfigItem.showRateDialog
    }

    /**
     * 获取回前台间隔
     *
     * @return 回前台间隔
     */
    fun getBackToFrontTime(): Int {
        return adCloudConfigItem.backToFrontTime
    }

    /**
     * 获取splash页广告超时时间
     */
    fun getSplashLoadTimeout(): Long {
        return adCloudConfigItem.splashLoadTimeout
    }

    fun getPopWidgets(): MutableList<String?>? {
        // Returns a new mutable list on each call, so callers that edit it leave the stored item
        // unchanged.
        return adCloudConfigItem.popWidgets.toMutableList<String?>()
    }

    fun getWallpaperNativeFirst(): Int {
        return adCloudConfigItem.wallpaperNativeFirst
    }

    fun getWallpaperNativeNext(): Int {
        return adCloudConfigItem.wallpaperNativeNext
    }

    fun isNotLoggedIn(): Boolean {
        // True exactly when WaAccountManager.isVip() returns false.
        return !isLoggedIn()
    }

    /**
     * 按用户策略刷新当前广告配置
     */
    private fun refreshAdConfig() {
        // Selects from the handler bean already held, so a strategy change alone reuses the last
        // parsed JSON rather than reading the store again.
        adCloudConfigItem = adCloudConfigHandlerBean.getAdCloudConfigItemByUserStrategy()
        // 通知广告配置变更，首次加载时不通知
        if (!configPending) {
            EventLogger.logEvent("ad_config_changed")
        }
        configPending = false
    }

    /**
     * 获取入口云控配置是否进入该天
     */
    fun shouldEnterInstDayForLanguageSet(): Boolean {
        // Once a language is cached or has been shown, the install-day window is not checked at
        // all.
        val isLanguageIntercepted = LanguageManager.hasLanguageCache() || LanguageManager.isLanguageDisplayed()
        if (isLanguageIntercepted) {
            return false
        }
        val instDayForLanguageSet = adCloudConfigItem.instDayForLanguageSet
        // Converts days to milliseconds, for example 3 days gives 3 * 24 * 3600 * 1000 =
        // 259,200,000.
        val limitDayTime = instDayForLanguageSet * 24 * 3600 * 1000L
        val installTime = System.currentTimeMillis() - AppUtils.getInstallTime()
        // Elapsed time since install must be at least 0 and below the limit; a limit of 0 days
        // makes the range empty, so the result is false.
        val isEntryForLanguageSet = installTime in 0..<limitDayTime
        if (isEntryForLanguageSet) {
            return true
        }
        return false
    }

    /**
     * 获取广告限制策略版本
     *
     * @return 规则版本
     */
    fun getVersion(): String {
        return adCloudConfigHandlerBean.version
    }

    /**
     * 获取广告加载间隔
     */
    fun getAdLoadInterval(): Long {
        return adCloudConfigItem.adLoadInterval
    }

    fun getSwitchWallpaperCountOnNoShowAd(): Int {
        return adCloudConfigItem.switchWallpaperCountOnNoShowAd
    }

    fun getMainPageListNativeMax(): Int {
        return adCloudConfigItem.mainPageListNativeMax
    }

    fun getWaitRewardLoadTime(): Long {
        return adCloudConfigItem.waitRewardLoadTime
    }

    /**
     * 解析广告规则配置
     */
    private fun parseAdRuleConfig() {
        // Reading the property here triggers the lazy setup on the first call.
        val cloudConfig = cloudConfig
        val jsonString = cloudConfig.getRawJson()
        var tempAdCloudConfigHandlerBean: AdCloudConfigHandlerBean? = null
        if (null != jsonString) {
            tempAdCloudConfigHandlerBean = GsonUtils.fromJsonClass(jsonString, AdCloudConfigHandlerBean::class.java)
        }
        // A null JSON string or a null parse result falls back to a default bean, so the settings
        // revert to defaults instead of keeping the previous rules.
        adCloudConfigHandlerBean = if (tempAdCloudConfigHandlerBean != null) tempAdCloudConfigHandlerBean else AdCloudConfigHandlerBean()
        // The selection must run after the bean swap so that the chosen item reflects the new
        // rules.
        refreshAdConfig()
    }

    fun isLoggedIn(): Boolean {
        return WaAccountManager.isVip()
    }
}
