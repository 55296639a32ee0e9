/*
 * Runs background work on one java.util.Timer thread, so every posted or repeating task runs one
 * after another and a slow one delays the rest. getInstance builds one shared manager from the
 * application context; wakeUp records the first wake source and calls startOnce, which posts
 * startServices to the timer thread to create and start five tasks, once, in the process whose
 * suffix is "master". Repeating tasks are kept by id in pendingTasks so cancelTask can stop them.
 */
package app.tasks

import android.content.Context
import android.text.TextUtils
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.LogUtils
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.max

class TaskManager constructor(private val context: Context) {
    private val timer: Timer = Timer("task-mgr")
    /**
     * Guarded by its own monitor; scheduleRepeating adds entries and cancelTask removes them.
     */
    private val pendingTasks: HashMap<Long, TimerTask?> = HashMap()
    private val taskIdCounter: AtomicLong = AtomicLong(0L)
    private val services: ArrayList<BaseTask> = ArrayList()

    private var started = false
    var wakeUpFrom: String = ""
        private set

    init {
        AppUtils.init(context)
    }

    fun post(runnable: Runnable?) {
        postDelayed(runnable, 0L)
    }

    /**
     * Negative delays become zero; Exceptions from the runnable are logged and dropped so they do
     * not end the shared Timer thread, which would stop every other task.
     */
    fun postDelayed(runnable: Runnable?, delay: Long) {
        if (runnable == null) {
            return
        }
        timer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    runnable.run()
                } catch (e: Exception) {
                    LogUtils.logDebug(TAG, "task failed: " + e, null)
                }
            }
        }, max(0L, delay))
    }

    fun startOnce() {
        // The check outside the lock skips locking once started; the check inside stops two racing
        // callers from both posting startServices.
        if (started) {
            return
        }
        synchronized(this) {
            if (started) {
                return
            }
            started = true
        }
        post(Runnable { startServices(this) })
    }

    /**
     * Ids start at 1, so a return of 0 means the runnable was null and nothing was scheduled.
     */
    fun scheduleRepeating(runnable: Runnable?, delay: Long, interval: Long): Long {
        if (runnable == null) {
            return 0L
        }
        val id = taskIdCounter.incrementAndGet()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                try {
                    runnable.run()
                } catch (e: Exception) {
                    LogUtils.logDebug(TAG, "task " + id + " failed: " + e, null)
                }
                if (interval == 0L) {
                    cancelTask(id)
                }
            }
        }
        // The entry is stored before the Timer can run the task, so cancelTask with this id finds
        // it even from the task's own first run.
        synchronized(pendingTasks) {
            pendingTasks.put(id, task)
        }
        timer.schedule(task, max(0L, delay), interval)
        return id
    }

    fun wakeUp(wake: String) {
        LogUtils.logDebug(
            TAG, "wake: wake=" + wake
                    + ", mWakeFrom=" + this.wakeUpFrom
                    + ", mStartedTask=" + started, null
        )
        // Only the first non-empty source is kept; later calls still reach startOnce, which
        // returns at once after the first start.
        if (TextUtils.isEmpty(this.wakeUpFrom)) {
            this.wakeUpFrom = wake
        }
        startOnce()
    }

    /**
     * Unknown or already cancelled ids are ignored.
     */
    fun cancelTask(id: Long) {
        synchronized(pendingTasks) {
            val scheduledTask: TimerTask? = pendingTasks.get(id)
            if (scheduledTask != null) {
                pendingTasks.remove(id)
                scheduledTask.cancel()
            }
        }
    }

    companion object {
        private val TAG: String = TaskManager::class.java.getSimpleName()
        private var instance: TaskManager? = null
        fun getPeek(): TaskManager? {
            return instance
        }

        private fun setInstance(inst: TaskManager?) {
            instance = inst
        }

        // 仅在主进程中创建并启动各任务
        private fun startServices(inst: TaskManager) {
            // In any other process no tasks are created, even though started stays true.
            if (AppUtils.getProcessSuffix(inst.context) != "master") {
                return
            }
            synchronized(inst.services) {
                // A non-empty list means the five tasks were already added and started, so they
                // are not started twice.
                if (inst.services.isNotEmpty()) {
                    return
                }
                inst.services.add(ServiceAliveReporter(inst))
                inst.services.add(NotifyPopupTask(inst.context, inst))
                inst.services.add(DailyRecommendTask(inst.context, inst))
                inst.services.add(PopupCheckTask(inst.context, inst))
                inst.services.add(WeatherNotifyTask(inst.context, inst))

                for (task in inst.services) {
                    task.start()
                }
            }
        }

        /**
         * Double-checked creation that stores getApplicationContext() rather than the caller's
         * context.
         */
        fun getInstance(context: Context): TaskManager {
            if (getPeek() == null) {
                synchronized(this) {
                    if (getPeek() == null) {
                        setInstance(
                            TaskManager(
                                context.getApplicationContext()
                            )
                        )
                    }
                }
            }
            return getPeek()!!
        }
    }
}
