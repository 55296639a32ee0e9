/*
 * Handles a broadcast by building a text from the pop ID and notification ID extras (-1 when the
 * ID is absent). When the context is non-null, it also asks TaskManager to wake up with the reason
 * "pop_deleted".
 */
package com.selsator.livewallpaper.component.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.tasks.TaskManager

class NotificationPopDeletedReceiver : BroadcastReceiver() {

    companion object {
        val TAG = NotificationPopDeletedReceiver::class.java.simpleName
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val message = "onReceive popId=${intent?.getStringExtra("extra_pop_id")}," +
                " notificationId=${intent?.getIntExtra("extra_notify_id", -1)}"
        context?.let {
            TaskManager.getInstance(it).wakeUp("pop_deleted")
        }
    }
}
