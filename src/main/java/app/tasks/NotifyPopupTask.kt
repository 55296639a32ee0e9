/*
 * Asks NotificationPopManager to query a popup from two sources: a repeating timer on
 * TaskManager's shared timer thread and each Home key press reported by HomeKeyReceiver.
 * TaskManager.startServices calls start once, right after creating this task.
 */
package app.tasks

import android.content.Context
import app.receiver.HomeKeyReceiver
import com.selsator.livewallpaper.component.notification.notificaionpop.NotificationPopManager

/**
 * 周期性弹出通知栏弹窗
 * 功能：每 17 分钟弹出通知栏提示弹窗
 * 实现方式：TimerTask 周期任务 + HomeKeyReceiver 监听 Home 键回到桌面
 */
class NotifyPopupTask(
    private val context: Context,
    taskMgr: TaskManager
) : BaseTask(taskMgr) {

    companion object {
        private val TAG = NotifyPopupTask::class.java.simpleName
    }

    /**
     * 每 17 分钟抛一次通知栏弹窗
     */
    override fun start() {
        // The first attempt comes 5,000 ms after start, then every 17 × 60 × 1000 = 1,020,000 ms;
        // scheduleRepeating catches and logs anything queryPop throws.
        taskMgr.scheduleRepeating(Runnable { triggerShowPopup() }, 5_000, 17 * 60 * 1000L)
        // Home presses call queryPop apart from the timer, so attempts can come closer together
        // than 17 minutes.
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
        NotificationPopManager.getInstance(context).queryPop()
    }
}
