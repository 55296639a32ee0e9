/*
 * Checks the my-widgets list. shown builds BlueskyMyWidgetActivity, binds its root as a titled
 * list and waits for items before running the test block. save fetches a composite detail, loads
 * its widget data and stores its local config as JSON, returning the stored id. The test first
 * sees an empty list with its note, then saves one widget. It checks that the widget is listed,
 * that its action pins it again and that its start icon removes it along with its data.
 */
package com.selsator.livewallpaper.component.widget.my

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import app.databinding.ButtonRowBinding
import app.databinding.TitledListBinding
import app.resurl.WidgetDataLoader
import app.theme.ThemeCompositeRepository
import app.widget.store.WidgetDataManager
import com.selsator.livewallpaper.component.theme.data.CompositeDetailResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule
import stubserver.awaitMain
import stubserver.idleUntil
import stubserver.tap

/** J33: my widgets lists the saved widget configs (the empty note when there are none), pins one again and removes one with its data. */
@RunWith(RobolectricTestRunner::class)
class BlueskyMyWidgetActivityTest {
    @get:Rule
    val backend = BackendRule()

    private fun <T> shown(test: (TitledListBinding) -> T): T = Robolectric.buildActivity(BlueskyMyWidgetActivity::class.java).setup().visible().use { c ->
        val b = TitledListBinding.bind((c.get().findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0))
        // The first call expects an empty list, so this wait has to end without any item appearing
        // too.
        idleUntil(30) { (b.recycler.adapter?.itemCount ?: 0) > 0 }
        test(b)
    }

    private fun save(): String = runBlocking {
        val detail = (ThemeCompositeRepository.fetchCompositeDetail(3106).response as CompositeDetailResponse).detail
        WidgetDataLoader.loadAllDataIfNeed(detail)
        // The !! makes a save that returns no id fail the test.
        WidgetDataManager.saveWidgetJson(detail.toLocalConfig().toJson())!!
    }

    @Test
    fun savedWidgetIsListedPinnedAgainAndRemoved() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true)
        // An empty list pairs a count of 0 with the extras view shown.
        assertEquals(0 to View.VISIBLE, shown { it.recycler.adapter!!.itemCount to it.extras.visibility })
        val id = save()
        shown { b ->
            assertEquals(1 to View.GONE, b.recycler.adapter!!.itemCount to b.extras.visibility)
            val row = ButtonRowBinding.bind(b.recycler.getChildAt(0))
            row.actionText.tap()
            // Waits until the create-widget PendingIntent exists; FLAG_NO_CREATE only finds an
            // existing one and returns null otherwise.
            val callback = awaitMain {
                PendingIntent.getBroadcast(app, 0, Intent("com.selsator.livewallpaper.action_create_widget").setPackage(app.packageName),
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)
            }
            // The data stored under the broadcast's temp widget id must mention the saved widget's
            // id 3106.
            assertTrue(WidgetDataManager.loadData(shadowOf(callback).savedIntent.getStringExtra("temp_widget_id")!!)!!.contains("3106"))
            row.startIcon.tap()
            // Removal happens asynchronously; once the id is gone, the list must be empty too.
            idleUntil(50) { !WidgetDataManager.getAllData().containsKey(id) }
            assertEquals(false to 0, WidgetDataManager.getAllData().containsKey(id) to b.recycler.adapter!!.itemCount)
        }
    }
}
