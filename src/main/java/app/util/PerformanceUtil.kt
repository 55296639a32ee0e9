/*
 * Samples device memory, storage and battery in one call for the performance widgets, and formats
 * sizes through StorageUtils. Memory comes from ActivityManager's MemoryInfo, storage from
 * StorageUtils and the level from BatteryUtil.
 */
package app.util

import android.app.ActivityManager
import android.content.Context
import com.selsator.livewallpaper.utils.AppUtils
import dranotia.BatteryUtil
import dranotia.StorageUtils

/**
 * Used RAM, used storage (bytes) and battery level for the performance widgets.
 */
object PerformanceUtil {
    class PerformanceInfo(val ramSize: Float, val storageSize: Float, val batteryLevel: Int)

    fun getPerformanceInfo(): PerformanceInfo {
        val context = AppUtils.getContext()
        val mem = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(mem)
        val storage = StorageUtils.getStorageStats()
        /**
         * Used amounts are total minus available, as float bytes; e.g. 8 GB of memory with 3 GB
         * available gives 5 GB.
         */
        return PerformanceInfo(
            (mem.totalMem - mem.availMem).toFloat(),
            (storage.totalBytes - storage.availableBytes).toFloat(),
            BatteryUtil.getBatteryInfo(context).level
        )
    }

    fun formatSize(value: Float, d: Int): Pair<String, String> = StorageUtils.formatSize(value, d)
}
