/*
 * Builds analytics payloads for wallpaper set results, set details and content clicks, and sends
 * each one through AnalyticsTracker.logEvent. Click reports run on a global coroutine. A click
 * with code 0 first goes through the lazily loaded ReportClickCache, which remembers the category
 * and content id pairs already seen and lets each pair through once until CalendarHelper reports a
 * day change. The cache stores itself as JSON in a multi-process MMKV store, with a write 2000 ms
 * after the last new entry.
 */
package com.selsator.livewallpaper.common.report

import android.content.Context
import android.util.Log
import app.activity.AppLifecycleMonitor
import app.stats.UseTimesStats
import valrovio.AnalyticsTracker
import com.selsator.livewallpaper.component.setting.ResolutionType
import com.selsator.livewallpaper.utils.AppUtils
import com.google.gson.annotations.SerializedName
import com.tencent.mmkv.MMKV
import com.tool.commonlib.utils.GsonUtils
import dranotia.CalendarUtil as CalendarHelper
import com.selsator.livewallpaper.utils.ScreenUtils
import java.io.Serializable
import coroutines.CoroutineDelay
import coroutines.CoroutineJob
import coroutines.CoroutineLauncher
import coroutines.GlobalCoroutineScope
import wallpaper.ResolutionMapper

/**
 * Wallpaper click and setting analytics.
 */
object WsWallpaperClickReport {

    /**
     * Logs on the caller's thread, with the foreground flag read at the moment of the call.
     */
    fun reportSetResult(
        cata: Int,
        contentId: Int,
        shouldUnlock: Boolean,
        success: Boolean,
        error: String,
    ) {
        val payload = hashMapOf<String, Any>(
            "cata" to cata,
            "contentid" to contentId,
            "should_unlock" to shouldUnlock,
            "success" to success,
            "error" to error,
            "foreground" to AppLifecycleMonitor.instance.isAppInForeground,
        )
        AnalyticsTracker.logEvent(Event.SET_RESULT, payload)
    }

    /**
     * Unlike reportClick, this logs right away on the caller's thread with no coroutine and no
     * dedup.
     */
    fun reportSetDetail(
        scene: String,
        cata: Int,
        contentId: Int,
        wpType: Int,
        success: Boolean,
        error: String,
        costTime: Long,
    ) {
        val payload = hashMapOf<String, Any>(
            "scene" to scene,
            "cata" to cata,
            "contentid" to contentId,
            "wp_type" to wpType,
            "success" to success,
            "error" to error,
            "cost_time" to costTime,
        )
        AnalyticsTracker.logEvent(Event.SET_DETAIL, payload)
    }

    /**
     * With the default clickPos of -1, click_pos is sent as 0, and position 0 is sent as 1.
     */
    fun reportClick(
        cata: Int,
        click: Int,
        name: String?,
        clickPos: Int = -1,
        cateId: Int = -100,
        contentId: Int = 0,
        addResolution: Boolean = false,
        isVip: Int = -1,
        isShow: Int = 2,
        search: String? = "",
        fromApp: Int? = null,
    ) {
        // The payload is built inside the coroutine, so resolution and usage stats are read when
        // the coroutine runs, not when reportClick is called.
        fun doReport() {
            val payLoad = HashMap<String, Any>().apply {
                put("cata", cata)
                put("tabid", cateId)
                put("click", click)
                put("click_pos", clickPos + 1)  // 点击的位置  1开始
                put("name", name ?: "")
                put("contentid", contentId)
                put("action", isShow)
                if (addResolution) {
                    put("resolution", getResolutionCata(AppUtils.getContext()))
                }
                put("is_free", isVip) // 素材是否免费
                UseTimesStats.fillPayload(this, true, true)
                // A non-empty search sets fromapp to 5, and a non-null fromApp then replaces it,
                // so search "x" with fromApp 3 sends fromapp 3.
                if (search.isNullOrEmpty().not()) {
                    put("search_cnt", search)
                    put("fromapp", 5)
                }
                if (fromApp != null) {
                    put("fromapp", fromApp)
                }
            }
            AnalyticsTracker.logEvent(Event.CONTENT_CLICK, payLoad)
        }
        CoroutineLauncher.launch(GlobalCoroutineScope) {
            // click 0 is reported only once per category and content id each day
            if (click == 0) {
                // The cache returns true only the first time it sees this pair, so repeated
                // click-0 events for it are dropped.
                if (clickCache.addClick0Cache(cata, contentId)) {
                    doReport()
                }
            } else {
                doReport()
            }
        }
    }

    private object Event {
        // 壁纸点击上报
        const val CONTENT_CLICK = "wallpaper_click"
        const val SET_RESULT = "wallpaper_set_result"
        const val SET_DETAIL = "wallpaper_set_detail"
    }

    /**
     * Screen widths that ResolutionMapper maps to none of the three listed types send 0.
     */
    private fun getResolutionCata(ctx: Context): Int {
        val width = ScreenUtils.getScreenWidth(ctx)
        val type = ResolutionMapper.toResolutionType(width)
        return when (type) {
            ResolutionType.H_4K -> 1
            ResolutionType.H_2K -> 2
            ResolutionType.H_1080P -> 3
            else -> 0
        }
    }

    /**
     * null maps to -1, 1 maps to 2, and every other value, including 0 and negatives, maps to 1.
     */
    fun toSettingCode(value: Int?): Int {
        if (value == null) return -1
        return if (value == 1) {
            2
        } else {
            1
        }
    }

    /**
     * The first access reads MMKV synchronously, and in practice that happens inside the coroutine
     * of the first click-0 report.
     */
    val clickCache: ReportClickCache by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ReportClickCache.loadCache() }

    /**
     * click0CateType maps a category to the set of content ids already reported, and timeUTC holds
     * the adjusted time of the last check.
     */
    class ReportClickCache : Serializable {
        @SerializedName("click0CateType")
        private val click0CateType = hashMapOf<Int, HashSet<Int>>()

        @SerializedName("timeUTC")
        private var timeUTC: Long = 0
        private var delaySaveJob: CoroutineJob? = null
        private var shouldSave = false

        /**
         * Clears the job reference first so that a later add schedules a new save, and writes only
         * when an add has set the dirty flag.
         */
        @Synchronized
        private fun doSave() {
            Log.d(TAG, "doSave shouldSave=$shouldSave")
            delaySaveJob = null
            if (shouldSave) {
                shouldSave = false
                saveCache(this)
            }
        }

        /**
         * On first use it only stamps the time. Later, any nonzero day difference clears every
         * category, and the stamp always moves to now, so each check compares against the previous
         * call.
         */
        @Synchronized
        private fun resetDay() {
            if (timeUTC == 0L) {
                timeUTC = CalendarHelper.adjustForTimeZone(System.currentTimeMillis())
            } else {
                val currentTime = CalendarHelper.adjustForTimeZone(System.currentTimeMillis())
                val diff = CalendarHelper.daysBetween(currentTime, timeUTC)
                if (diff != 0) {
                    click0CateType.clear()
                }
                timeUTC = currentTime
                Log.d(TAG, "resetDay diffDay=$diff")
            }
        }

        /**
         * For example, (3, 10) on an empty cache creates the set {10} and returns true, the same
         * pair again returns false, and (3, 11) returns true.
         */
        @Synchronized
        fun addClick0Cache(catType: Int, id: Int): Boolean {
            resetDay()
            var addNew = false
            click0CateType[catType]?.let {
                if (it.contains(id).not()) {
                    it.add(id)
                    addNew = true
                }
            } ?: kotlin.run {
                click0CateType[catType] = hashSetOf<Int>().apply { add(id) }
                addNew = true
            }
            if (addNew) {
                shouldSave = true
                // Cancelling the pending job lets a burst of new entries produce a single write
                // 2000 ms after the last one.
                delaySaveJob?.cancel()
                delaySaveJob = CoroutineLauncher.launch(GlobalCoroutineScope) {
                    CoroutineDelay.delay(2000)
                    doSave()
                }
            }
            Log.d(TAG, "addClick0Cache catType=$catType id=$id addNew=$addNew")
            return addNew
        }

        /**
         * Synchronized so that serialization cannot overlap a change to the map.
         */
        @Synchronized
        fun toJson(): String? = GsonUtils.toJsonString(this)

        companion object {
            private val TAG = ReportClickCache::class.java.simpleName
            private const val KEY_REPORT_CLICK_CACHE = "key_report_click_cache"
            // A separate MMKV instance in multi-process mode, opened on first use.
            private val mCache = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                MMKV.mmkvWithID("ReportClickCache", MMKV.MULTI_PROCESS_MODE)
            }

            private val mmkv: MMKV
                get() = mCache.value

            /**
             * 读取点击上报缓存
             */
            fun loadCache(): ReportClickCache {
                // A null result from GsonUtils, such as when no string is stored, falls back to an
                // empty cache.
                val retCache =
                    GsonUtils.fromJsonClass(
                        mmkv.decodeString(KEY_REPORT_CLICK_CACHE),
                        ReportClickCache::class.java
                    ) ?: ReportClickCache()
                Log.d(TAG, "loadCache ${retCache.toJson()}")
                return retCache
            }

            /**
             * 保存缓存
             */
            fun saveCache(reportClickCache: ReportClickCache) {
                // Called from doSave, and it overwrites the previous JSON under the same key.
                mmkv.putString(KEY_REPORT_CLICK_CACHE, reportClickCache.toJson())
            }
        }
    }
}
