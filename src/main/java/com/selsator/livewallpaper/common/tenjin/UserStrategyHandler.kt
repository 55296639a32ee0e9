/*
 * Decides whether the user is treated as Organic or Ad, keeping the answer in memory and in
 * LocalKV. getUserStrategy returns the in-memory value or runs processUserStrategy, which calls
 * computeUserStrategy. That method checks sources in order: a stored strategy, then Tenjin's saved
 * attribute, then Organic for the first twelve hours after install, otherwise Unknown. Whenever
 * neither stored source gives an answer, it starts a 30-minute recompute loop. A separate path
 * reads the Play install referrer once per install and stores Ad when it carries a gclid.
 * LiveEventBus events re-run processUserStrategy on the background scope.
 */
package com.selsator.livewallpaper.common.tenjin

import valrovio.AnalyticsTracker
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Observer
import app.attribution.TenjinTracker
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.ThreadUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tool.commonlib.utils.GsonUtils
import app.events.EventLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import renrodex.LocalKV
import java.io.Serializable
import java.util.HashMap

/**
 * 用户来源策略处理器
 *
 * 核心调用路径：
 * 1. 如果 cache 中已有可用的策略，则使用，不需要重新计算
 * 2. 安装 12 小时内如果 Tenjin 的归因数据还没有结果，临时认为 Organic
 * 3. Google play 会上报install referrer，可以查询出来具体的归因数据，如果有 gclid 则认定为Ad
 * 4. 相关路径会通过LiveEventBus , key=EVENT_INSTALL_ATTRIBUTE_CHANGED 触发缓存更新
 */
object UserStrategyHandler {

    private val TAG: String = UserStrategyHandler::class.java.simpleName

    private val scope = ThreadUtils.backgroundScope

    /**
     * Null until processUserStrategy first runs; getUserStrategy returns it directly once set, so
     * later reads skip recomputation.
     */
    private var cachedStrategy: UserStrategy? = null

    /**
     * Handle of the single refresh loop; while non-null, scheduleRefreshJob starts no second loop.
     */
    private var pendingJob: Job? = null

    private val contextLazy: Context by lazy {
        AppUtils.getContext()
    }

    /**
     * Runs on first access to the object, so the first computation and the observer registration
     * happen on the background scope.
     */
    init {
        scope.launch {
            registerAttributeObserver()
        }
    }

    /**
     * 更新目标 key 的策略，如果缓存中已经有 key 则用缓存key
     * @param strategy UserStrategy 用户策略
     * @param from String 来源，用做日志记录
     */
    private fun cacheUserStrategy(strategy: UserStrategy, from: String) {
        // Unknown is never persisted, so computeUserStrategy keeps falling through to Tenjin and
        // the install-time rule until a real answer is stored.
        if (strategy == UserStrategy.Unknown) {
            return
        }

        // Write-once: once the key holds any non-empty value, later calls are ignored. For
        // example, after Organic is stored from Tenjin, a gclid referrer cannot turn it into Ad.
        val cacheStrategy = LocalKV.getString("key_save_user_strategy_", "")
        if (!TextUtils.isEmpty(cacheStrategy)) {
            return
        }
        LocalKV.putString("key_save_user_strategy_", strategy.value)
        EventLogger.recordEvent("blsk_event_install_attribute_changed", from)
        Log.i(TAG, "updateUserStrategyCache strategy=${strategy}, from=${from}")
    }

    /**
     * Unlike cacheUserStrategy, this overwrites whatever is stored; it still refuses Unknown.
     */
    fun updateUserStrategyForTest(strategy: UserStrategy, from: String) {
        if (strategy == UserStrategy.Unknown) {
            return
        }
        LocalKV.putString("key_save_user_strategy_", strategy.value)
        EventLogger.recordEvent("blsk_event_install_attribute_changed", from)
        Log.i(TAG, "updateUserStrategyCacheForTest strategy=${strategy}, from=${from}")
    }

    /**
     * 延迟 3.5 秒后查询用户来源
     */
    fun scheduleReferrerQuery() {
        // queryInstallReferrer returns early when a referrer was already saved, so repeated
        // scheduling reaches Play at most until one query succeeds.
        scope.launch {
            delay(3500)
            queryInstallReferrer()
        }
    }

    /**
     * 注册自定义的属性变化事件,初始化时需要查询一次
     */
    @Synchronized
    fun registerAttributeObserver() {
        // Computes only when nothing is in memory yet, then attaches the observer for change
        // events.
        if (cachedStrategy == null) {
            processUserStrategy()
        }

        LiveEventBus
            .get("blsk_event_install_attribute_changed", Any::class.java)
            .observeForever(InstallAttributeObserver)
    }

    /**
     * 获取用户来源策略
     */
    fun getUserStrategy(): UserStrategy {
        return cachedStrategy ?: processUserStrategy()
    }

    fun getContext(): Context {
        return contextLazy
    }

    /**
     * 取消重新计算策略的任务
     */
    @Synchronized
    private fun cancelPendingJob() {
        // Cancelling stops the loop at its next delay; clearing the field lets scheduleRefreshJob
        // start a new one later.
        pendingJob?.cancel()
        pendingJob = null
    }

    /**
     * 预留钩子，用户策略变化时使用这里处理
     */
    @Synchronized
    private fun processUserStrategy(): UserStrategy {
        val oldUserStrategy = cachedStrategy
        val newUserStrategy = computeUserStrategy()
        Log.i(TAG, "processUserStrategy newUserStrategy=${newUserStrategy}, oldUserStrategy=${oldUserStrategy}")

        cachedStrategy = newUserStrategy

        // 通知 UserStrategy 变化
        if (oldUserStrategy != null && oldUserStrategy != newUserStrategy) {
            EventLogger.logEvent("user_strategy_changed", null)
        }
        return newUserStrategy
    }

    /**
     * 查询用户referrer, 同一个安装周期 referrer的结果不会变
     */
    fun queryInstallReferrer() {
        val installReferrerJson = LocalKV.getString("key_save_play_install_referrer_info", "")
        val installReferrerJsonBean = GsonUtils.fromJsonClass(
            installReferrerJson,
            InstallReferrerInfo::class.java
        ) ?: InstallReferrerInfo()

        // installTime is set only by processInstallReferrer after a successful read, so a non-zero
        // value means the referrer is already saved; absent JSON yields the default with 0 and a
        // fresh query.
        if (installReferrerJsonBean.installTime != 0L) {
            return
        }

        // The listener holds the client so it can read the details once the asynchronous
        // connection finishes.
        val referrerClient = InstallReferrerClient.newBuilder(getContext()).build()
        referrerClient.startConnection(InstallReferrerListener(referrerClient))
    }

    /**
     * 计算用户策略, 目标: 尽量给到 有结果的, 且不能出现结果的抖动
     */
    private fun computeUserStrategy(): UserStrategy {
        var retUserStrategy = UserStrategy.fromValue(LocalKV.getString("key_save_user_strategy_", ""))

        if (retUserStrategy != UserStrategy.Unknown) {
            // A stored answer is final, so the refresh loop has nothing left to learn.
            cancelPendingJob() // 有缓存了不需要可以了
            Log.i(TAG, "computeUserStrategy use cache retUserStrategy=$retUserStrategy")
            return retUserStrategy
        }

        val installAttribute = TenjinTracker.loadSavedInstallAttribute()
        // A known Tenjin attribute maps organic to Organic and anything else to Ad, and the result
        // is stored so it no longer changes.
        if (installAttribute.isKnown()) {
            retUserStrategy = if (installAttribute.isOrganic()) {
                UserStrategy.Organic
            } else {
                UserStrategy.Ad
            }
            cancelPendingJob()
            cacheUserStrategy(retUserStrategy, "from ten jin cache")
            Log.i(TAG, "computeUserStrategy use ten jin attribute retUserStrategy=$retUserStrategy")
            return retUserStrategy
        }

        // 安装不足 12 小时且渠道未确定时，临时认为是自然流量
        val installedTime = System.currentTimeMillis() - AppUtils.getInstallTime()
        if (installedTime < 12 * 3600 * 1000) {
            retUserStrategy = UserStrategy.Organic
        }

        // 每 30 分钟重新计算一次
        scheduleRefreshJob()
        Log.i(TAG, "computeUserStrategy unknown by installed time  retUserStrategy=$retUserStrategy, installedTime=$installedTime")
        return retUserStrategy
    }

    /**
     * 调用重新计算用户属性的任务
     */
    @Synchronized
    fun scheduleRefreshJob() {
        if (pendingJob != null) {
            return
        }

        // The loop never ends on its own; each pass calls processUserStrategy, which cancels this
        // job once a stored or Tenjin answer exists.
        pendingJob = scope.launch {
            while (true) {
                delay(30 * 60 * 1000L)
                processUserStrategy()
            }
        }
    }

    /**
     * InstallReferrer state listener
     */
    class InstallReferrerListener(private val referrerClient: InstallReferrerClient) :
        InstallReferrerStateListener {

        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            Log.i(TAG, "queryPlayInstallReferrerImpl onInstallReferrerSetupFinished responseCode=${responseCode}")
            // Other codes are only logged; because nothing is saved, the next queryInstallReferrer
            // call tries again.
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                scope.launch {
                    processInstallReferrer()
                }
            }
        }

        override fun onInstallReferrerServiceDisconnected() {
            Log.i(TAG, "queryPlayInstallReferrerImpl onInstallReferrerServiceDisconnected")
        }

        private fun processInstallReferrer() {
            try {
                // Exceptions from this read are caught below and only logged, leaving nothing
                // saved.
                val referrerDetails = referrerClient.installReferrer
                Log.i(TAG, "queryPlayInstallReferrerImpl processInstallReferrerResult referrerDetails=${referrerDetails}")
                if (referrerDetails == null) {
                    return
                }

                val installReferrerJsonBean = InstallReferrerInfo()
                // Records when the referrer was read, not the install time; any non-zero value
                // marks the query as done.
                installReferrerJsonBean.installTime = System.currentTimeMillis()
                installReferrerJsonBean.referrerUrl = referrerDetails.installReferrer ?: ""
                val json = GsonUtils.toJsonString(installReferrerJsonBean)
                LocalKV.putString("key_save_play_install_referrer_info", json ?: "")

                // Seconds since install, sent with the analytics event.
                val installedTime = (System.currentTimeMillis() - AppUtils.getInstallTime()) / 1000
                val gClid = installReferrerJsonBean.getGclid()
                // Only a gclid leads to a stored Ad; without one, nothing is stored here.
                // cachedStrategy picks this up only on the next processUserStrategy run.
                if (gClid.isNotEmpty()) {
                    cacheUserStrategy(UserStrategy.Ad, "gp_inst_ref")
                }

                AnalyticsTracker.logEvent(
                    "gp_inst_ref", HashMap<String, Any>().apply {
                        put("inst_ref_url", installReferrerJsonBean.referrerUrl)
                        put("had_inst_time", installedTime)
                    }
                )

                Log.i(TAG, "getInstallReferrer refUrl=${installReferrerJsonBean.referrerUrl},gclid=${gClid}")
            } catch (e: Exception) {
                Log.i(TAG, "getInstallReferrer Exception=$e")
            }
        }
    }

    /**
     * install referrer info bean
     */
    class InstallReferrerInfo : Serializable {
        var installTime: Long = 0
        var referrerUrl: String = ""

        /**
         * Splits referrerUrl on '&' into key=value pairs without URL-decoding; pairs with no '='
         * or an empty value are skipped, and a repeated key keeps its last value.
         * "utm_source=x&gclid=abc" gives "abc", while "gclid=" gives "".
         */
        fun getGclid(): String {
            val params = HashMap<String, String>()
            referrerUrl.split("&").forEach { pair ->
                val index = pair.indexOf('=')
                if (index == -1 || index + 1 >= pair.length) return@forEach
                val key = pair.substring(0, index)
                val value = pair.substring(index + 1)
                params[key] = value
            }
            return params["gclid"] ?: ""
        }
    }

    /**
     * mValue is the string stored in LocalKV, and fromValue maps it back to the enum.
     */
    enum class UserStrategy(private val mValue: String) {
        Organic("common"),
        Ad("ext"),
        Unknown("unk");

        val value: String
            get() = mValue

        companion object {
            /**
             * Null, empty and unmatched strings all return Unknown; for example, "xyz" gives
             * Unknown, as does the stored "unk".
             */
            fun fromValue(value: String?): UserStrategy {
                if (TextUtils.isEmpty(value)) {
                    return Unknown
                }
                for (strategy in values()) {
                    if (strategy.value == value) {
                        return strategy
                    }
                }
                return Unknown
            }
        }
    }

    /**
     * Attribute changed observer
     */
    private object InstallAttributeObserver : Observer<Any?> {
        /**
         * The payload is only logged; every event triggers a full recomputation on the background
         * scope.
         */
        override fun onChanged(from: Any?) {
            Log.i(TAG, "Observer EVENT_INSTALL_ATTRIBUTE_CHANGED, from=${from}")
            scope.launch { processUserStrategy() }
        }
    }
}
