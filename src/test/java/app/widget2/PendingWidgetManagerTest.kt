/*
 * Walks the pin flow for composite 3101. The detail is fetched from the backend, its asset zips
 * are loaded, and ThemeLoader.CreateAppInfos asks the launcher to pin. The test then acts as the
 * launcher: it finds the callback PendingIntent the app registered, adds a freshly placed widget
 * id to its intent and delivers it to the receiver the manifest names. After the main looper runs,
 * the temp id maps to a real id whose saved binding names the composite, and the completion
 * callback has run.
 */
package app.widget2

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Looper
import app.resurl.WidgetDataLoader
import app.theme.ThemeCompositeRepository
import app.widget.store.WidgetDataManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.provider.BlueskySmallWidgetProvider
import com.selsator.livewallpaper.component.theme.data.CompositeDetailResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule

/** J29: an unlocked widget is loaded (asset zips), pinned, and the launcher's action_create_widget callback binds it. */
@RunWith(RobolectricTestRunner::class)
class PendingWidgetManagerTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun pinnedWidgetIsBoundByTheLauncherCallback() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true) // the launcher pins and calls back
        // done is set only by the completion callback passed to CreateAppInfos.
        var done = false
        val pinned = runBlocking {
            val detail = (ThemeCompositeRepository.fetchCompositeDetail(3101).response as CompositeDetailResponse).detail
            // The assets must be loaded before pinning, or the binding has nothing to render.
            assertTrue(WidgetDataLoader.loadAllDataIfNeed(detail))
            ThemeLoader.CreateAppInfos(detail) { done = true }
        }
        assertEquals(true, pinned)
        // FLAG_NO_CREATE returns the PendingIntent the app made for an equal intent, or null if it
        // made none.
        val callback = PendingIntent.getBroadcast(app, 0, Intent("com.selsator.livewallpaper.action_create_widget").setPackage(app.packageName),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)
        // temp_widget_id is the key the app holds the pending widget under before any real id
        // exists.
        val temp = shadowOf(callback).savedIntent.getStringExtra("temp_widget_id")!!
        // Robolectric leaves manifest receivers unregistered: the launcher's callback is delivered to the receiver it resolves to
        val intent = Intent(shadowOf(callback).savedIntent).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
            shadowOf(AppWidgetManager.getInstance(app)).createWidget(BlueskySmallWidgetProvider::class.java, R.layout.widget_bitmap_container))
        // single() requires exactly one receiver for the callback action in this package.
        val receiver = app.packageManager.queryBroadcastReceivers(intent, 0).single().activityInfo.name
        (Class.forName(receiver).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(app, intent)
        // This runs the work the receiver posted to the main thread before the mapping is read.
        shadowOf(Looper.getMainLooper()).idle()
        val id = PendingWidgetManager.getRealWidgetId(temp)!!
        // The binding saved under the real id carries the composite id 3101.
        assertTrue(WidgetDataManager.loadData(id)!!.contains("3101"))
        assertTrue(done)
    }
}
