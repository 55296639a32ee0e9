/*
 * Robolectric tests that open the home activity on its widget tab, with a tourist account against
 * BackendRule's server. widgetTab builds the activity and waits until the WidgetHomeFragment
 * pages' lists hold items. It then passes the pages and the total item count to the test body. The
 * pin test drives the UI from a widget tap through the unlock dialog to a pending broadcast, then
 * checks the stored unlock and the saved widget data.
 */
package Zwan

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.home.widget.WidgetHomeFragment
import app.rating.WeatherNotification
import app.widget.store.WidgetDataManager
import app.widget.theme.CompositeViewHolder
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import records.UnlockRecords
import stubserver.BackendRule
import stubserver.awaitMain
import stubserver.idleUntil
import stubserver.tap
import java.time.Duration

/** J28: the Widget tab loads its groups (/blue/composite/ids/group) and the first group's page lists widgets; J29: adding one pins it after the unlock. */
@RunWith(RobolectricTestRunner::class)
class WidgetGroupFetcherTest {
    @get:Rule
    val backend = BackendRule(tourist = true)

    private fun widgetTab(test: (List<WidgetHomeFragment>, Int) -> Unit) {
        // The extra selects the widget tab at launch.
        val intent = Intent(RuntimeEnvironment.getApplication(), BlueskyHomeActivity::class.java).putExtra("extra_main_page_tab_name", "widget")
        Robolectric.buildActivity(BlueskyHomeActivity::class.java, intent).setup().visible().use { c ->
            var pages: List<WidgetHomeFragment> = emptyList()
            var count = 0
            idleUntil {
                // Widget pages are child fragments of the activity's fragments, so two levels of
                // fragment managers are searched.
                pages = c.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<WidgetHomeFragment>()
                // Items are counted across all pages, and a page with no view or adapter counts as
                // 0, so idleUntil keeps waiting until some list is populated.
                count = pages.sumOf { it.view?.findViewById<RecyclerView>(R.id.rv_home_content)?.adapter?.itemCount ?: 0 }
                count > 0
            }
            test(pages, count)
        }
    }

    @Test
    fun widgetTabShowsGroupsAndTheirWidgets() = widgetTab { pages, count ->
        assertEquals("Clock & Weather", pages.first().category.name)
        assertTrue(count > 0)
    }

    @Test
    fun addingAWidgetPinsItAfterTheUnlock() {
        val app = RuntimeEnvironment.getApplication()
        // The shadow reports pinning as unsupported unless told otherwise, and then no pin request
        // could go through.
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true)
        widgetTab { pages, _ ->
            val list = pages.first().requireView().findViewById<RecyclerView>(R.id.rv_home_content)
            // Waits for the first bound CompositeViewHolder among the visible rows; the !! fails
            // the test if none appears.
            val row = awaitMain { (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.firstOrNull { it is CompositeViewHolder } }!!
            (row.itemView as ViewGroup).getChildAt(0).tap() // the first widget of "Clock & Weather": 3101
            // The tap must bring up this dialog, whose first button is tapped next.
            val dialog = awaitMain { ShadowDialog.getLatestDialog() as? WeatherNotification }!!
            dialog.findViewById<View>(R.id.first_button)!!.tap()
            // Polls, advancing the main looper 100 ms each round, until the create-widget
            // broadcast exists.
            val callback = awaitMain(100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the ad's wait runs on the clock
                // FLAG_NO_CREATE returns null unless the app has already made a matching
                // PendingIntent, so a non-null result means the pin request went out with its
                // callback.
                PendingIntent.getBroadcast(app, 0, Intent("com.selsator.livewallpaper.action_create_widget").setPackage(app.packageName),
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)
            }
            // Item 3101 of type 103 must be recorded as unlocked.
            assertTrue(UnlockRecords.isUnlocked(3101, 103))
            // The callback's saved intent names the temporary widget id, and the data stored under
            // that id must mention item 3101.
            assertTrue(WidgetDataManager.loadData(shadowOf(callback).savedIntent.getStringExtra("temp_widget_id")!!)!!.contains("3101"))
        }
    }
}
