package com.selsator.livewallpaper.component.notification.notificaionpop

import android.app.NotificationManager
import app.tasks.TaskManager
import com.selsator.livewallpaper.component.notification.NotificationId
import com.selsator.livewallpaper.component.notification.NotificationPopDeletedReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J46: a pop is posted as a notification whose deletion reaches the receiver that wakes the task manager. */
@RunWith(RobolectricTestRunner::class)
class NotificationPopTest {
    @Test
    fun popIsPostedAndItsDeletionWakesTheTasks() {
        val app = RuntimeEnvironment.getApplication()
        NotificationPop(app, NotificationId.NotifyPop1).apply {
            updatePopData(NotificationPop.PopModel.PopContent().apply { popId = "pop1"; title = "Title"; body = "Body" })
        }.show()
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(NotificationId.NotifyPop1.value)
        val deleted = shadowOf(n.deleteIntent).savedIntent
        assertEquals(NotificationPopDeletedReceiver::class.java.name, deleted.component!!.className)
        assertEquals("pop1", deleted.getStringExtra("extra_pop_id"))
        NotificationPopDeletedReceiver().onReceive(app, deleted)
        assertNotNull(TaskManager.getPeek()?.wakeUpFrom?.takeIf { it.isNotEmpty() })
    }
}
