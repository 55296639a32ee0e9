/*
 * Every 10 minutes, first after 5,000 ms, and on each Home key press, reads the cached location,
 * fetches and saves its weather alerts through WeatherRepository and hands them to
 * NotificationPopManager.launchWeatherBadPop. The work runs in a coroutine on
 * ThreadUtils.backgroundScope, so the timer thread only launches it and returns.
 */
package app.tasks

import android.content.Context
import app.receiver.HomeKeyReceiver
import com.selsator.livewallpaper.component.notification.notificaionpop.NotificationPopManager
import com.selsator.livewallpaper.utils.ThreadUtils
import weather.WeatherRepository
import kotlinx.coroutines.launch

/**
 * 周期性拉取天气预警并弹出通知
 * 功能：每 10 分钟拉取当前缓存位置的天气预警，拉取结果非空时在通知栏弹窗展示
 * 实现方式：TimerTask 周期任务 + HomeKeyReceiver
 */
class WeatherNotifyTask(
    private val context: Context,
    taskMgr: TaskManager
) : BaseTask(taskMgr) {

    companion object {
        private val TAG = WeatherNotifyTask::class.java.simpleName
    }

    /**
     * 每 10 分钟拉取天气预警并弹窗
     */
    override fun start() {
        // 每 10 分钟（600_000ms）触发一次
        taskMgr.scheduleRepeating(Runnable { fetchLocationAlerts() }, 5_000, 10 * 60 * 1000L)
        HomeKeyReceiver.getInstance(context).addListener(
            object : HomeKeyReceiver.Listener {
                override fun onHomeKeyPressed() {
                    fetchLocationAlerts()
                }
            })
    }

    /**
     * 拉取缓存位置的天气预警，并在通知弹窗中展示。
     */
    private fun fetchLocationAlerts() {
        // Because launch returns at once, exceptions inside this block are not caught by
        // scheduleRepeating's try/catch.
        ThreadUtils.backgroundScope.launch {
            // 取缓存的位置
            val locations = WeatherRepository.getCachedLocation()
                ?: return@launch

            // Only a null result stops here; an empty list still reaches launchWeatherBadPop.
            val alertsList = WeatherRepository.fetchAndSaveAlerts(locations.key)
                ?: return@launch

            NotificationPopManager.getInstance(context).launchWeatherBadPop(alertsList)
        }
    }
}
