/*
 * Runs UiTask callbacks on the main-thread Handler, once after a delay or repeatedly at a fixed
 * interval. A map keyed by task holds one RepeatingRunnable per task, and schedule cancels any
 * earlier entry for that task first, so rescheduling replaces instead of stacking. Cancelling sets
 * a flag and removes pending posts, and run checks that flag, so a cancelled runnable stops
 * reposting.
 */
package dranotia

import android.os.Handler
import android.os.Looper

class AdSessionState {
    private val tasks: HashMap<UiTask, RepeatingRunnable> = HashMap()
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        class RepeatingRunnable(
            val runnable: UiTask,
            private val delay: Long,
            private val interval: Long,
            private val uiTimer: AdSessionState
        ) : Runnable {
            private
            var cancelled = false

            fun cancel() {
                if (cancelled) return
                uiTimer.handler.removeCallbacks(this)
                cancelled = true
            }

            fun start() {
                // A zero or negative delay posts without waiting.
                if (delay > 0)
                    uiTimer.handler.postDelayed(this, delay)
                else uiTimer.handler.post(this)
            }

            override fun run() {
                if (cancelled) return
                runnable.execute()
                // Reposts after each run only for a positive interval, so an interval of 0 makes a
                // one-shot task.
                if (interval > 0) uiTimer.handler.postDelayed(this, interval)
            }

        }
    }

    fun interface UiTask {
        fun execute()
    }

    fun schedule(task: UiTask?, delay: Long, interval: Long) {
        if (task == null) return
        synchronized(tasks) {
            // Clean up old task if necessary
            cancel(task)

            val repeatingRunnable = RepeatingRunnable(
                runnable = task, delay = delay, interval = interval, uiTimer = this
            )

            tasks[task] = repeatingRunnable
            repeatingRunnable.start()
        }
    }

    fun scheduleRepeating(task: UiTask?, interval: Long) {
        // Passes the interval as the delay too, so the first run already waits one full interval.
        schedule(task, interval, interval)
    }

    fun cancel(runnable: UiTask) {
        synchronized(tasks) {
            val activeTask = tasks[runnable]
            if (activeTask != null) {
                activeTask.cancel()
                tasks -= runnable
            }
        }
    }

    fun cancelAll() {
        synchronized(tasks) {
            for ((_, activeTask) in tasks) {
                activeTask.cancel()
            }

            tasks.clear()
        }
    }
}
