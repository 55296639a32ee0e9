/*
 * Keeps the AppStatus daily recommendation current. start() first registers listeners and then has
 * the TaskManager run a refresh at once and every hour after. A remote config change refreshes or
 * resets the recommendation. Notification-permission and language events both trigger a refresh,
 * and the language event applies the new language first. Observers are added with observeForever
 * and are never removed here, so calling start() twice registers duplicate listeners.
 */
package app.tasks

import android.content.Context
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import app.events.EventLogger
import app.language.LanguageManager
import tortarix.AppStatus
import com.selsator.livewallpaper.cloudcfg.CloudConfigStore
import com.selsator.livewallpaper.cloudcfg.ConfigDataId
import com.selsator.livewallpaper.utils.ABTestUtils

class DailyRecommendTask(val context: Context, taskMgr: TaskManager) :
    BaseTask(taskMgr) {
    override fun start() {
        registerListeners()
        // Refresh the daily recommendation right away and then every hour
        taskManager.scheduleRepeating({ AppStatus.getInstance(context).refresh() }, 0, 3600000L)
    }

    /**
     * Fetches the AppStatus once, and every listener below captures that same reference.
     */
    fun registerListeners() {
        val recommend = AppStatus.getInstance(context)

        // Refresh or reset the daily recommendation when the remote config changes
        ABTestUtils.addListener(
            ConfigDataId.IdShowDailyRecommend,
            object : CloudConfigStore.OnDataChangedListener {
                override fun onDataChanged() {
                    // The flag is re-read on each change, so turning it off clears the
                    // recommendation instead of leaving stale data.
                    if (ABTestUtils.shouldShowDailyRecommend()) {
                        recommend.refresh()
                    } else {
                        recommend.reset()
                    }
                }
            })

        // Refresh the daily recommendation when the notification permission changes.
        val eventBus: EventLogger = EventLogger
        LiveEventBus.get<Boolean>("blsk_notification_permission_changed", Boolean::class.java)
            .observeForever(object : Observer<Boolean> {
                // The new permission value is ignored; any change triggers a refresh.
                override fun onChanged(aBoolean: Boolean) {
                    recommend.refresh()
                }
            })

        // Apply the new language and refresh the daily recommendation.
        LiveEventBus.get<String>("blsk_event_language_change", String::class.java)
            .observeForever(object : Observer<String> {
                override fun onChanged(language: String) {
                    // This runs before refresh() so the recommendation is rebuilt under the new
                    // language.
                    LanguageManager.setLanguage(language, false)

                    recommend.refresh()
                }
            })
    }

    companion object
}
