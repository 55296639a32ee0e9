/*
 * Logs a "service_active_ex" analytics event carrying widget, notification-permission and
 * notification-bar status, at most once per three hours or per calendar day. A 30-minute
 * TaskManager timer calls reportAlive, which checks shouldReport against the time stored in
 * LocalKV and stores a new time only after the event is logged.
 */
package app.tasks

import app.image.WidgetUtils
import com.selsator.livewallpaper.component.permission.PermissionManager
import com.selsator.livewallpaper.utils.AppUtils
import valrovio.AnalyticsTracker
import tortarix.AppStatus
import java.util.Calendar
import renrodex.LocalKV

class ServiceAliveReporter(taskMgr: TaskManager) : BaseTask(taskMgr) {
    var enabled = true

    override fun start() {
        taskMgr.scheduleRepeating(Runnable { reportAlive() }, 0L, 30 * 60 * 1000L)
    }

    /**
     * Compares year, month and day of month in the device's default time zone; a zero timestamp on
     * either side counts as a different day.
     */
    fun isSameDay(time1: Long, time2: Long): Boolean {
        if (time1 == 0L || time2 == 0L) {
            return false
        } else {
            val cal1 = Calendar.getInstance()
            val cal2 = Calendar.getInstance()
            cal1.setTimeInMillis(time1)
            cal2.setTimeInMillis(time2)
            return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                    cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                    cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH))
        }
    }

    fun shouldReport(): Boolean {
        val lastTime = LocalKV.getLong("last_report_service_alive_time", 0L)
        if (lastTime == 0L) {
            return true
        }

        // Reports when 3 hours (10,800,000 ms) have passed or the day changed: a last report at
        // 23:50 and a check at 00:20 are only 30 minutes apart but on different days, so it
        // reports.
        return System.currentTimeMillis() - lastTime >= (3 * 60 * 60 * 1000L) ||
                !isSameDay(lastTime, System.currentTimeMillis())
    }

    fun reportAlive() {
        if (!shouldReport()) {
            return
        }

        val params = HashMap<String, Any>()
        params.put("service_active", 1)
        // Holds the first non-empty source passed to TaskManager.wakeUp, or an empty string if
        // none was given.
        params.put("wake_from", taskMgr.wakeUpFrom)
        params.put("widget_on", if (WidgetUtils.hasAnyWidget(AppUtils.requireAppContext())) 1 else 0)
        params.put("notify_permission", if (PermissionManager.areNotificationsEnabled2(AppUtils.requireAppContext())) 1 else 0)
        params.put("notify_bar", AppStatus.getInstance(AppUtils.requireAppContext()).notifyBarStatus)
        AnalyticsTracker.logEvent("service_active_ex", params)
        // Stored after logEvent, so if building params or logging throws, no time is saved and the
        // next 30-minute tick tries again.
        LocalKV.putLong("last_report_service_alive_time", System.currentTimeMillis())
    }

    companion object {
        private val TAG: String = ServiceAliveReporter::class.java.getSimpleName()
    }
}
