/*
 * Decides whether to show a general or weather pop-up notification and shows it from
 * ThreadUtils.backgroundScope. queryPop and launchWeatherBadPop return at once and hand off to
 * private workers. Each worker claims a request key in showingKeys, so the same request cannot run
 * twice at once, and always releases the key in finally. The general path checks app state, asks
 * PopRequest for a PopChecker, builds the content and suspends until ShowCallback completes its
 * Job. The bad-weather path loops over alerts, skips those already shown or expired, and lets
 * AlertCallback mark each one shown in WeatherRepository.
 */
package com.selsator.livewallpaper.component.notification.notificaionpop

import android.content.Context
import com.selsator.livewallpaper.component.notification.NotificationId
import com.selsator.livewallpaper.component.notification.NotificationSettings
import com.selsator.livewallpaper.component.weather.data.WeatherAlert
import com.selsator.livewallpaper.utils.LogUtils
import com.selsator.livewallpaper.utils.ScreenUtils
import com.selsator.livewallpaper.utils.ThreadUtils
import valrovio.PopEvents
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.activity.AppLifecycleMonitor
import app.notification.NotificationPresenter
import weather.WeatherRepository

class NotificationPopManager(private val context: Context) {
    /**
     * Maps a request key to whether a worker holds it; entries are set back to false rather than
     * removed, so the map keeps one entry per distinct key ever used.
     */
    private val showingKeys = HashMap<String, Boolean>()

    companion object {
        val TAG = NotificationPopManager::class.simpleName
        private var instance: NotificationPopManager? = null

        // Double-checked creation under the companion lock; the manager keeps the application
        // context rather than the passed one, so any Context may be given.
        fun getInstance(context: Context): NotificationPopManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = NotificationPopManager(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Computed from the id that ShowCallback stores, so the current id only moves on after a pop
     * completes.
     */
    fun nextNotificationId(): NotificationId {
        return NotificationSettings.getNextId(NotificationSettings.getCurrentId())
    }

    /**
     * The check and display run in a coroutine, so the caller gets no result and no exception.
     */
    fun queryPop(popId: String? = null, isWeather: Boolean = false) {
        ThreadUtils.backgroundScope.launch {
            queryPopImpl(popId, isWeather)
        }
    }

    fun launchWeatherBadPop(dataList: List<WeatherAlert>) {
        ThreadUtils.backgroundScope.launch {
            queryWeatherBadPop(dataList)
        }
    }

    private suspend fun queryPopImpl(
        popID: String?,
        isWeather: Boolean,
    ) {
        // For example, queryPop("a", true) gives "[queryPopImpl_popID=a,isWeather=true]", and a
        // null id gives "popID=null"; calls with different ids or flags therefore do not block
        // each other.
        val popKey = "[queryPopImpl_popID=$popID,isWeather=$isWeather]"
        LogUtils.logInfo(TAG, "start queryPopImpl.............:popKey=$popKey")
        // Only this general path checks foreground and orientation; queryWeatherBadPop does not.
        if (!isShouldBePopup()) {
            LogUtils.logInfo(TAG, "queryPopImpl end by isShouldBePopup false popKey=$popKey")
            return
        }
        if (!tryMarkShowing(popKey)) {
            LogUtils.logInfo(TAG, "queryPopImpl end by mDoingShowPop is true popKey=$popKey")
            return
        }
        // Everything after a successful claim sits inside try, so finally releases the key even
        // when the display throws or the coroutine is cancelled while joining.
        try {
            val request = PopRequest(this.context, isWeather)
            val popInfo = request.checkShouldDisplayPop(popID, isWeather)
            if (popInfo != null) {
                // displayPop suspends until the pop's listener completes its job, so the key stays
                // held for as long as the pop is up.
                displayPop(request, popInfo, isWeather)
            }
        } catch (e: Exception) {
            LogUtils.logInfo(TAG, "queryPopImpl Exception:$e, popKey=$popKey")
            e.printStackTrace()
            // Exceptions are logged and reported, not rethrown, so the launching coroutine ends
            // normally.
            PopEvents.reportPopException(popKey, e.toString())
        } finally {
            releaseShowingKey(popKey)
        }
        LogUtils.logInfo(TAG, "queryPopImpl end......., popKey=$popKey")
    }

    private suspend fun displayPop(
        request: PopRequest,
        pop: PopChecker,
        isWeather: Boolean,
    ) {
        LogUtils.logInfo(TAG, "displayPop, pop:${pop.popName}")
        val model: NotificationPop.PopModel.PopContent =
            if (isWeather) {
                val popBuilder = WeatherPopBuilder(context, pop.popName)
                // If the weather builder yields no content, the method returns before an id is
                // taken or any notification is created.
                popBuilder.buildPop() ?: return
            } else {
                NotificationPop.PopModel.PopContent().apply {
                    this.popId = pop.popName
                    this.title = pop.title
                    this.summary = pop.popId
                    this.imageUrl = pop.summary
                    this.body = pop.link
                    this.action = pop.action
                    this.showBadge = pop.enabled
                }
            }
        // This id is taken for every pop, but only NotificationPop is built with it; weather pops
        // use the fixed NotificationId.Weather, while ShowCallback still stores this id.
        val notificationId = nextNotificationId()
        LogUtils.logInfo(TAG, "displayPop, notificationId:${notificationId.value}")

        // completed by the listener once the pop has been shown
        val job = Job()
        val popNotification =
            if (isWeather) {
                PopNotification(context, NotificationId.Weather)
            } else {
                NotificationPop(
                    context,
                    notificationId,
                )
            }.apply {
                listener = ShowCallback(pop, request, notificationId, job)
                updatePopData(model)
            }
        popNotification.show()
        // Resumes only when ShowCallback.onCancelled completes the job; until then this coroutine
        // and its showing key stay held.
        job.join()
        LogUtils.logInfo(TAG, "displayPop, pop:${pop.popName} finished")
    }

    /**
     * Connects the presenter callback to the suspended displayPop. It notifies the checker and
     * each entry in dismissedIds, saves the hit time and the id used, and completes the job last,
     * so these writes happen before displayPop resumes.
     */
    class ShowCallback(
        private val popChecker: PopChecker,
        private val request: PopRequest,
        private val notificationId: NotificationId,
        private val job: CompletableJob,
    ) : NotificationPresenter.Listener {
        override fun onCancelled() {
            LogUtils.logInfo(TAG, "displayPop, pop:${popChecker.popName} onShow Success")
            popChecker.notifyListener()
            popChecker.dismissedIds.forEach {
                it.notifyListener()
            }
            request.saveLastHitTime()
            NotificationSettings.setCurrentId(notificationId)
            job.complete()
        }
    }

    /**
     * Foreground is checked before orientation; either one alone blocks the pop.
     */
    fun isShouldBePopup(): Boolean {
        val isInForeground =
            AppLifecycleMonitor.instance.isAppInForeground
        if (isInForeground) {
            LogUtils.logInfo(TAG, "by foregrounded")
            return false
        }
        if (ScreenUtils.isLandscape(context)) {
            LogUtils.logInfo(TAG, "Horizontal Screen Mode")
            return false
        }
        return true
    }

    /**
     * @return if true, continue to display pop, otherwise return directly
     */
    private fun tryMarkShowing(key: String): Boolean {
        synchronized(this@NotificationPopManager) {
            val isShowing = showingKeys[key]
            if (isShowing != null && isShowing) {
                return false
            }
            showingKeys[key] = true
            return true
        }
    }

    private fun releaseShowingKey(key: String) {
        synchronized(this@NotificationPopManager) { showingKeys[key] = false }
    }

    /**
     * Unlike displayPop, this shows each notification without waiting for it, so the single fixed
     * key only stops overlapping runs of the loop itself.
     */
    private fun queryWeatherBadPop(alerts: List<WeatherAlert>) {
        LogUtils.logInfo(TAG, "start queryWeatherBadPop.............")
        val key = "[queryWeatherBadPop]"
        if (!tryMarkShowing(key)) {
            LogUtils.logInfo(TAG, "queryWeatherBadPop end by mDoingShowPop is true popKey=$key")
            return
        }
        try {
            val request = PopRequest(this.context, true)
            // One PopRequest check gates the whole batch; if it returns null, no alert is
            // examined.
            val popInfo = request.checkShouldDisplayPop(WeatherPopName.Bad.value)
            if (popInfo != null) {
                for (alert in alerts) {
                    val alertID = alert.uniqueID
                    val isShown = WeatherRepository.isAlertShown(alertID)
                    if (isShown) {
                        LogUtils.logInfo(TAG, "queryWeatherBadPop alertID:$alertID is showed")
                        continue
                    }

                    // 检查关联的区域是否已经过期
                    if (alert.area.isNotEmpty()) {
                        // Only the first area's end time is used. epochEndTime is in seconds, so
                        // it is multiplied by 1000 before comparing with currentTimeMillis: an end
                        // of 1000 s counts as expired after 1,000,000 ms. Alerts with no areas are
                        // never treated as expired.
                        val areaBean = alert.area.get(0)
                        val localTime = System.currentTimeMillis()
                        val endTime = areaBean.epochEndTime.toLong() // 获取结束时间（秒）
                        if (localTime > endTime * 1000) { // 如果已经过期，不显示
                            LogUtils.logInfo(
                                TAG,
                                "queryWeatherBadPop alertID:$alertID is expired, endtime: ${areaBean.endTime},${areaBean.epochEndTime}",
                            )
                            continue
                        }
                    }

                    val popBuilder = WeatherPopBuilder(this.context, popInfo.popName)
                    val popModel = popBuilder.buildPop(alert)
                    if (popModel == null) {
                        LogUtils.logInfo(
                            TAG,
                            "queryWeatherBadPop alertID:$alertID cannot show because of null pop data",
                        )
                        continue
                    }
                    // All alerts in a batch share NotificationId.WeatherBad.
                    val popNotification =
                        PopNotification(
                            context,
                            NotificationId.WeatherBad,
                        ).apply {
                            updatePopData(popModel)
                            listener = AlertCallback(alert)
                        }
                    popNotification.show()
                }
            } else {
                LogUtils.logInfo(TAG, "queryWeatherBadPop popInfo == null")
                return
            }
        } catch (e: Exception) {
            LogUtils.logInfo(TAG, "queryWeatherBadPop, Exception:$e")
            e.printStackTrace()
            PopEvents.reportPopException(key, e.toString())
        } finally {
            releaseShowingKey(key)
        }
        LogUtils.logInfo(TAG, "queryWeatherBadPop end.......")
    }

    /**
     * An alert is only recorded as shown from this callback, so until onCancelled fires, later
     * runs pass the isAlertShown check and build that alert again.
     */
    class AlertCallback(
        private val alert: WeatherAlert
    ) : NotificationPresenter.Listener {
        override fun onCancelled() {
            WeatherRepository.markAlertShown(alert.uniqueID)
        }
    }
}
