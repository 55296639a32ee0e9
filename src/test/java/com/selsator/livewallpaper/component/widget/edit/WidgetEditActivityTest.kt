package com.selsator.livewallpaper.component.widget.edit

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import app.resurl.WidgetDataLoader
import app.theme.ThemeCompositeRepository
import app.widget.store.WidgetDataManager
import com.selsator.livewallpaper.component.theme.data.CompositeDetailResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule
import stubserver.idleUntil

/** J30: the widget editor opens on a widget's config and its apply saves the config and asks the launcher to pin it. */
@RunWith(RobolectricTestRunner::class)
class WidgetEditActivityTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun applyPinsTheEditedWidget() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true)
        val detail = runBlocking {
            (ThemeCompositeRepository.fetchCompositeDetail(3106).response as CompositeDetailResponse).detail.also { WidgetDataLoader.loadAllDataIfNeed(it) }
        }
        WidgetEditActivity.startWithDetails(app, listOf(detail), 0, 2)
        Robolectric.buildActivity(WidgetEditActivity::class.java, shadowOf(app).nextStartedActivity).setup().use { c ->
            shadowOf(Looper.getMainLooper()).idle()
            c.get().supportFragmentManager.fragments.filterIsInstance<WidgetEditFragment>().single().viewBinding.applyButton.performClick()
            var callback: PendingIntent? = null
            idleUntil(50) {
                callback = PendingIntent.getBroadcast(app, 0, Intent("com.selsator.livewallpaper.action_create_widget").setPackage(app.packageName),
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)
                callback != null
            }
            val temp = shadowOf(callback).savedIntent.getStringExtra("temp_widget_id")!!
            assertTrue(WidgetDataManager.loadData(temp)!!.contains("3106"))
        }
    }
}
