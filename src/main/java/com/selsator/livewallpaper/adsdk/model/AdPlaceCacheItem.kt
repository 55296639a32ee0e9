/*
 * Tracks per-placement ad statistics (daily show and click counts, last show time and per-SDK load
 * times) and persists them as JSON in a multi-process MMKV store keyed by placement id. loadItem
 * reads and decodes an entry, falling back to a fresh item when decoding yields null.
 * recordNewShowCount and recordNewClickCount first zero the counts if the day has changed, then
 * bump a counter and write in the background. Mutators are synchronized on the instance, and
 * serialization takes the same lock.
 */
package com.selsator.livewallpaper.adsdk.model

import com.google.gson.annotations.SerializedName
import com.tencent.mmkv.MMKV
import com.tool.commonlib.utils.GsonUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import dranotia.TimeUtils
import java.io.Serializable

class AdPlaceCacheItem : Serializable {
    companion object {
        private val TAG = AdPlaceCacheItem::class.java.simpleName
        private const val adPlaceCache = "ad_place_cache"
        private val cache: MMKV by lazy { MMKV.mmkvWithID(adPlaceCache, MMKV.MULTI_PROCESS_MODE) }
        fun loadItem(placeId: String): AdPlaceCacheItem {
            val value = cache.getString(placeId, "")
            val ret = GsonUtils.fromJsonClass(value ?: "", AdPlaceCacheItem::class.java) ?: AdPlaceCacheItem()
            ret.placeId = placeId
            // Load times are dropped on every load, so getLastLoadTime returns 0 for each SDK
            // until setLastLoadTime runs on this instance.
            ret.clearLastLoadTime()
            return ret
        }

        fun saveItem(obj: AdPlaceCacheItem) {
            val value = obj.toJsonString()
            cache.putString(obj.placeId, value)
        }
    }

    @SerializedName("dayRecordTime")
    private var dayRecordTime: Long = 0L

    @SerializedName("lastShowTime")
    var lastShowTime: Long = 0L
        private set

    @SerializedName("totalShowCount")
    private var totalShowCount: Int = 0

    @SerializedName("totalClickCount")
    private var totalClickCount: Int = 0

    @SerializedName("placeId")
    var placeId: String = ""

    @SerializedName("mapSDKLastLoadTime")
    private var mapSDKLastLoadTime: HashMap<AdSdkName, Long> = HashMap()

    val showCount: Int
        get() = totalShowCount

    val clickCount: Int
        get() = totalClickCount

    @Synchronized
    fun recordNewShowCount() {
        // The reset runs before the increment, so the first show on a new day leaves showCount at
        // 1 rather than yesterday's total plus one.
        resetCountOnNewDay()
        lastShowTime = System.currentTimeMillis()
        totalShowCount += 1
        save()
    }

    @Synchronized
    fun recordNewClickCount() {
        resetCountOnNewDay()
        lastShowTime = System.currentTimeMillis()
        totalClickCount += 1
        save()
    }

    @Synchronized
    fun resetCountOnNewDay() {
        val ret = resetCountOnNewDayImpl()
        if (ret) {
            save()
        }
    }

    private fun resetCountOnNewDayImpl(): Boolean {
        // A zero timestamp marks an item never checked; stamping it with now makes the first call
        // report the same day and keep the counts.
        if (dayRecordTime == 0L) {
            dayRecordTime = System.currentTimeMillis()
        }
        val isSameDay = TimeUtils.isSameDay(dayRecordTime, System.currentTimeMillis())
        if (isSameDay) {
            return false
        }

        dayRecordTime = System.currentTimeMillis()
        totalShowCount = 0
        totalClickCount = 0
        return true
    }

    private fun save() {
        // Writes off the caller's thread; toJsonString locks this instance, so the snapshot is not
        // taken mid-mutation.
        GlobalScope.launch {
            Companion.saveItem(this@AdPlaceCacheItem)
        }
    }

    @Synchronized
    fun getLastLoadTime(sdkName: AdSdkName): Long {
        return mapSDKLastLoadTime[sdkName] ?: 0L
    }

    @Synchronized
    fun clearLastLoadTime() {
        mapSDKLastLoadTime.clear()
    }

    @Synchronized
    fun setLastLoadTime(sdkName: AdSdkName) {
        mapSDKLastLoadTime[sdkName] = System.currentTimeMillis()
    }

    private fun toJsonString(): String {
        return synchronized(this) { GsonUtils.toJsonString(this) ?: "" }
    }
}
