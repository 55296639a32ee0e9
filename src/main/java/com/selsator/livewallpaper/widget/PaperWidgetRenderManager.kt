/*
 * Refreshes home-screen widgets on a per-widget interval from a background loop that ticks once a
 * second. A single shared instance keeps a list of widget-id and interval entries, stores it as
 * JSON under "upTimeList" in WidgetBindingStore, and reloads it keeping only ids still placed for
 * the four provider classes. The companion's entry points each launch on
 * ThreadUtils.backgroundScope and return at once. On each tick, any widget whose interval in whole
 * seconds divides the tick count is handed to BaseWidgetProvider for an update.
 */
package com.selsator.livewallpaper.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context

import app.image.LogUtil

import app.widget.render.BaseWidgetProvider

import app.widget.store.WidgetBindingStore

import com.selsator.livewallpaper.application.MainApplication
import com.selsator.livewallpaper.provider.BlueskySmallWidgetProvider
import com.selsator.livewallpaper.provider.BlueskyWidgetBigProvider
import com.selsator.livewallpaper.provider.BlueskyWidgetMiddleProvider
import com.selsator.livewallpaper.provider.WidgetRecommendProvider
import com.selsator.livewallpaper.utils.ThreadUtils

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PaperWidgetRenderManager {
    private var renderJob: Job? = null
    /**
     * Refresh intervals read by the loop; setUptime leaves exactly one entry for each id it sets.
     */
    private val uptimeList = mutableListOf<UptimeModel>()
    /**
     * Number of loop iterations, roughly seconds; restartRenderJob does not reset it.
     */
    private var uptimeTicks = 0L
    /**
     * Set after the first load, so setUptime reads stored entries before its save overwrites the
     * store.
     */
    private var uptimeLoaded = false

    companion object {

        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PaperWidgetRenderManager()
        }

        fun startRender() {
            LogUtil.log("renderStart")
            ThreadUtils.backgroundScope.launch {
                instance.ensureRenderJob()
            }
        }

        fun restartRender() {
            LogUtil.log("renderRestart")
            ThreadUtils.backgroundScope.launch {
                instance.restartRenderJob()
            }
        }

        fun setUptime(widgetId: String, delayMilliSeconds: Long) {
            ThreadUtils.backgroundScope.launch {
                instance.setUptime(widgetId, delayMilliSeconds)
            }
        }

        /**
         * Placed widget ids for all four provider classes, as strings; used to drop stored entries
         * for removed widgets.
         */
        fun getWidgetIds(context: Context): List<String> {
            val widgetClassList = listOf(
                BlueskySmallWidgetProvider::class.java,
                BlueskyWidgetMiddleProvider::class.java,
                BlueskyWidgetBigProvider::class.java,
                WidgetRecommendProvider::class.java
            )
            val array = arrayListOf<String>()
            val appWidgetManager = AppWidgetManager.getInstance(context)
            widgetClassList.forEach { widgetClass ->
                val ids =
                    appWidgetManager.getAppWidgetIds(ComponentName(context, widgetClass)).toList()
                array.addAll(ids.map { it.toString() })
            }
            return array
        }
    }

    private fun getAppContext(): Context {
        return MainApplication.getAppContext()
    }

    private fun ensureRenderJob() {
        // Guards against a second loop: while a job is held, calls do nothing.
        if (renderJob == null) {
            renderJob = ThreadUtils.backgroundScope.launch {
                renderLoop()
            }
        }
    }

    fun saveUptimeList() {
        WidgetBindingStore.save("upTimeList", Gson().toJson(uptimeList))
    }

    private fun refreshWidget(widgetId: String) {
        val context = getAppContext()
        val manager = AppWidgetManager.getInstance(getAppContext())
        // The string id is parsed back to the integer AppWidgetManager uses.
        BaseWidgetProvider.scheduleWidgetUpdate(context, manager, widgetId.toInt(), null, true)
    }

    private fun tickWidgets(ticks: Long): Boolean {
        uptimeList.forEach { uptime ->
            uptime.widgetId?.let {  widgetId->
                (uptime.delaySecond()).takeIf { it > 0 }?.let { delaySecond ->
                    if (ticks % delaySecond == 0L) {
                        refreshWidget(widgetId)
                    }
                }
            }
        }
        return true
    }


    private suspend fun renderLoop() {
        // Each new loop replaces the in-memory list with the stored one.
        loadUptimeList()
        while (true) {
            uptimeTicks += 1
            // 防止极端情况下溢出导致取模/比较出错
            if (uptimeTicks == Long.MAX_VALUE) uptimeTicks = 0

            tickWidgets(uptimeTicks)

            delay(1000L)
        }
    }

    private fun setUptime(widgetId: String, delayMilliSeconds: Long) {
        if (!uptimeLoaded) {
            loadUptimeList()
        }
        val existing = uptimeList.firstOrNull { it.widgetId == widgetId }
        // An unchanged interval returns without writing to the store.
        if (existing != null && existing.delayMilliSeconds == delayMilliSeconds) {
            return
        }
        val uptime = UptimeModel()
        uptime.delayMilliSeconds = delayMilliSeconds
        uptime.widgetId = widgetId
        // Removes every entry for this id, so the new one is the only one.
        uptimeList.removeAll { it.widgetId == widgetId }
        uptimeList.add(uptime)
        saveUptimeList()
    }



    private fun loadUptimeList() {
        uptimeList.clear()
        WidgetBindingStore.load("upTimeList")?.let {
            try {
                val array = Gson().fromJson(it, Array<UptimeModel>::class.java)
                val widgetIds = getWidgetIds(getAppContext())
                val filter = array.filter { item ->
                    val id = item.widgetId
                    // Entries with no delay, no id, or an id for a widget no longer placed are
                    // dropped.
                    item.delayMilliSeconds != null && !id.isNullOrEmpty() && widgetIds.contains(id)
                }
                if (filter.isNotEmpty()) {
                    uptimeList.addAll(filter)
                }
                // Compares the placed-widget count with the stored entry count, not the filtered
                // count. For example, 3 stored entries and 2 placed widgets cause the filtered
                // list to be written back.
                if (widgetIds.size != array.size) {
                    saveUptimeList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        LogUtil.log("loadUptimeData start uptimeList: ${uptimeList}")
        uptimeLoaded = true
    }


    private fun restartRenderJob() {
        val job = renderJob
        if (job != null) {
            try {
                // The cancelled loop is replaced by a new one, which reloads the list from the
                // store.
                job.cancel()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            renderJob = null
        }
        ensureRenderJob()
    }

    class UptimeModel : Serializable {

        @SerializedName("widgetId")
        var widgetId: String? = null

        @SerializedName("delayMilliSeconds")
        var delayMilliSeconds: Long? = null


        fun delaySecond(): Long {
            // Integer division truncates, so 2999 ms becomes 2 seconds.
            return (delayMilliSeconds ?: 0L) / 1000

        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (UptimeModel::class.java != other?.javaClass) return false
            // Equality rests only on hash codes, so any two models that lack an id or a delay both
            // hash to 0 and compare equal.
            return other.hashCode() == this.hashCode()
        }

        override fun hashCode(): Int {
            // Zero unless both the widget id and the delay are set
            widgetId?.hashCode()?.let { idHash ->
                delayMilliSeconds?.hashCode()?.let { return idHash xor it }
            }
            return 0
        }

        override fun toString(): String {
            return "widgetId: $widgetId delayMilliSeconds: $delayMilliSeconds"
        }
    }
}
