/*
 * Asks NotificationPopManager.queryPop(null, true) for a popup from two sources: a repeating timer
 * on TaskManager's shared timer thread and each Home key press reported by HomeKeyReceiver.
 * TaskManager.startServices calls start once, right after creating this task.
 */
package app.tasks

import android.content.Context
import app.receiver.HomeKeyReceiver
import com.selsator.livewallpaper.component.notification.notificaionpop.NotificationPopManager

/**
 * 周期性检查并显示通知栏弹窗
 * 功能：每 13 分钟尝试弹出通知栏弹窗
 * 实现方式：TimerTask 周期任务 + HomeKeyReceiver
 */
class PopupCheckTask(
    private val context: Context,
    taskMgr: TaskManager
) : BaseTask(taskMgr) {

    companion object {
        private val TAG = PopupCheckTask::class.java.simpleName
    }

    /**
     * 每 13 分钟尝试抛一次通知栏弹窗
     */
    override fun start() {
        // The first attempt comes 5,000 ms after start, then every 13 × 60 × 1000 = 780,000 ms;
        // scheduleRepeating catches and logs anything the call throws.
        taskMgr.scheduleRepeating(Runnable { triggerShowPopup() }, 5_000, 13 * 60 * 1000L)
        // Home presses trigger it apart from the timer, so attempts can come closer together than
        // 13 minutes.
        HomeKeyReceiver.getInstance(context).addListener(
            object : HomeKeyReceiver.Listener {
                override fun onHomeKeyPressed() {
                    triggerShowPopup()
                }
            })
    }

    /**
     * 弹出通知栏提示弹窗
     */
    private fun triggerShowPopup() {
        NotificationPopManager.getInstance(context).queryPop(null, true)
    }
}
