/*
 * Keeps the currently shown notification ID in LocalKV and rotates among the three pop IDs.
 */
package com.selsator.livewallpaper.component.notification

import renrodex.LocalKV

abstract class NotificationSettings {
    companion object {
        fun setCurrentId(id: NotificationId) {
            LocalKV.putInt("showing_notification_id", id.value)
        }

        fun getCurrentId(): NotificationId {
            val value = LocalKV.getInt("showing_notification_id", NotificationId.NotifyPop1.value)
            // A missing key and a stored value that matches no entry both resolve to NotifyPop1.
            return NotificationId.fromValue(value) ?: NotificationId.NotifyPop1
        }

        fun getNextId(id: NotificationId): NotificationId {
            // Any ID that is not a pop ID, such as Weather, restarts the rotation at NotifyPop1.
            return when (id) {
                NotificationId.NotifyPop1 -> NotificationId.NotifyPop2
                NotificationId.NotifyPop2 -> NotificationId.NotifyPop3
                NotificationId.NotifyPop3 -> NotificationId.NotifyPop1
                else -> NotificationId.NotifyPop1
            }
        }
    }
}
