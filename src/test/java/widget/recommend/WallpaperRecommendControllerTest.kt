/*
 * Exercises WallpaperRecommendController's rule for when the widget recommendation pops: per
 * source, once, and only when the ad config allows it. Both tests first set every source's LocalKV
 * flag to true to model a fresh install. shouldShowFirstTime then spends the flag, so the order of
 * calls matters. The second test goes through the home screen's back press and finds the pin
 * request's PendingIntent.
 */
package widget.recommend

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import app.lanrino.LanriNoDialog
import app.widget.store.WidgetDataManager
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.component.widget.data.WidgetPopSource
import kotlinx.coroutines.runBlocking
import renrodex.LocalKV
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendRule
import stubserver.awaitMain

/** J34: the widget recommendation pops once per source at most, only for sources the ad config lists (the first exit by default). */
@RunWith(RobolectricTestRunner::class)
class WallpaperRecommendControllerTest {
    @get:Rule
    val backend = BackendRule(roomService = true)

    @Test
    fun popIsOncePerSourceAndConfigGated() = runBlocking {
        val controller = WallpaperRecommendController(RuntimeEnvironment.getApplication())
        WidgetPopSource.values().forEach { LocalKV.putBoolean(it.toString(), true) } // a fresh install
        assertFalse(controller.checkAndShow(WidgetPopSource.FIRST_ENTER_HOME))
        // The first home entry is not allowed here, so neither checkAndShow nor
        // shouldShowFirstTime lets it pop.
        assertFalse(controller.shouldShowFirstTime(WidgetPopSource.FIRST_ENTER_HOME))
        assertTrue(controller.shouldShowFirstTime(WidgetPopSource.FIRST_EXIT_APP))
        // The first exit was spent by the previous call.
        assertFalse(controller.shouldShowFirstTime(WidgetPopSource.FIRST_EXIT_APP))
        assertTrue(controller.shouldShowFirstTime(WidgetPopSource.FIRST_BACK_HOME))
    }

    @Test
    fun firstExitFromHomePinsTheRecommendedWidget() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true)
        WidgetPopSource.values().forEach { LocalKV.putBoolean(it.toString(), true) } // a fresh install
        Robolectric.buildActivity(BlueskyHomeActivity::class.java).setup().visible().use {
            it.get().onBackPressed()
            val callback = awaitMain {
                // FLAG_NO_CREATE makes the lookup return null until the app has made this
                // PendingIntent, so awaitMain polls until the pin request exists.
                PendingIntent.getBroadcast(app, 0, Intent("com.selsator.livewallpaper.action_create_widget").setPackage(app.packageName),
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)
            }
            assertTrue(WidgetDataManager.loadData(shadowOf(callback).savedIntent.getStringExtra("temp_widget_id")!!)!!.contains("4044"))
            // The back press is taken by the pin flow: home stays open and no LanriNoDialog
            // appears.
            assertFalse(it.get().isFinishing || ShadowDialog.getLatestDialog() is LanriNoDialog)
        }
    }
}
