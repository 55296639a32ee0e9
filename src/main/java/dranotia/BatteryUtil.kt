/*
 * Reads the sticky battery-status broadcast once and copies charge level, charging state and plug
 * type into a new BatteryInfo. If no broadcast is returned, the result keeps level 0 and all flags
 * false.
 */
package dranotia

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

object BatteryUtil {
    class BatteryInfo {
        var level = 0
        /**
         * 充电中
         */
        var isCharging = false
        var isAcPlugged = false
        var isUsbPlugged = false
    }
    @JvmStatic
    fun getBatteryInfo(context: Context): BatteryInfo {
        val batteryInfo = BatteryInfo()
        val context = ContextWrapper(context.applicationContext)
        // A null receiver only fetches the last sticky intent, so nothing stays registered that
        // would need unregistering.
        val batteryReceiver = context.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        batteryReceiver?.let {
            val level = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Scales the raw level to a percent, e.g. level 45 of scale 50 gives 90.
            batteryInfo.level = level * 100 / scale
            val batteryStatus = it.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            // A full status also counts as charging.
            val isCharging = batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING ||
                    batteryStatus == BatteryManager.BATTERY_STATUS_FULL
            batteryInfo.isCharging = isCharging

            val chargePlug: Int = it.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            // Any other plug value, such as wireless or unplugged, leaves both flags false.
            val usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB
            val acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC
            batteryInfo.isUsbPlugged = usbCharge
            batteryInfo.isAcPlugged = acCharge
        }
        return batteryInfo
    }
}
