/*
 * Sends a sticky battery broadcast and checks how BatteryUtil turns its extras into the level and
 * the charging and plug flags that the widgets show.
 */
package dranotia

import android.content.Intent
import android.os.BatteryManager
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J36: the battery data the dashboard and performance widgets show. */
@RunWith(RobolectricTestRunner::class)
class BatteryUtilTest {
    @Test
    fun readsTheStickyBatteryBroadcast() {
        val context = RuntimeEnvironment.getApplication()
        // The broadcast is sticky, so it is still there when getBatteryInfo looks for it after the
        // send.
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB))
        val info = BatteryUtil.getBatteryInfo(context)
        // The level is scaled to a percentage: 45 on a scale of 50 gives 45 * 100 / 50 = 90. A
        // status of full counts as charging.
        assertEquals(90, info.level)
        assertTrue(info.isCharging && info.isUsbPlugged && !info.isAcPlugged)
    }
}
