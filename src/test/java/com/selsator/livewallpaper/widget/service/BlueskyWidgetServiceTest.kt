/*
 * Checks BlueskyWidgetService's start rule and its update handling. With no widget placed,
 * startServiceIfWidgetsExist starts nothing. Once the shadow AppWidgetManager creates a small
 * widget, the same call starts the service. The service is then built with an update intent for
 * that widget id. It must post a foreground notification and store the intent's JSON data under
 * the widget id in WidgetDataManager.
 */
package com.selsator.livewallpaper.widget.service

import android.appwidget.AppWidgetManager
import android.content.Intent
import app.widget.store.WidgetDataManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.provider.BlueskySmallWidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.idleUntil

/** J35: the widget service starts only with placed widgets, runs in the foreground and stores a widget's update. */
@RunWith(RobolectricTestRunner::class)
class BlueskyWidgetServiceTest {
    @Test
    fun serviceKeepsPlacedWidgetsUpdating() {
        val app = RuntimeEnvironment.getApplication()
        BlueskyWidgetService.startServiceIfWidgetsExist(app)
        assertNull(shadowOf(app).nextStartedService)
        // createWidget returns the new widget's id, used below as a string key.
        val id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(BlueskySmallWidgetProvider::class.java, R.layout.widget_bitmap_container)
        BlueskyWidgetService.startServiceIfWidgetsExist(app)
        assertEquals(BlueskyWidgetService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val update = Intent("com.selsator.livewallpaper.widget.render.ACTION_UPDATE_WIDGET").putExtra("widgetId", "$id").putExtra("data", "{\"name\":\"x\"}")
        // startCommand(0, 1) runs the update intent with no flags and start id 1.
        val service = Robolectric.buildService(BlueskyWidgetService::class.java, update).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // The update is stored asynchronously, so the test waits before comparing.
        idleUntil(50) { WidgetDataManager.loadData("$id") != null }
        assertEquals("{\"name\":\"x\"}", WidgetDataManager.loadData("$id"))
    }
}
