package Zwan

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.home.widget.WidgetHomeFragment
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
import stubserver.BackendRule
import stubserver.idleUntil

/** J28: the Widget tab loads its groups (/blue/composite/ids/group) and the first group's page lists widgets. */
@RunWith(RobolectricTestRunner::class)
class WidgetGroupFetcherTest {
    @get:Rule
    val backend = BackendRule(tourist = true)

    @Test
    fun widgetTabShowsGroupsAndTheirWidgets() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BlueskyHomeActivity::class.java).putExtra("extra_main_page_tab_name", "widget")
        Robolectric.buildActivity(BlueskyHomeActivity::class.java, intent).setup().use { c ->
            var pages: List<WidgetHomeFragment> = emptyList()
            var count = 0
            idleUntil {
                pages = c.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<WidgetHomeFragment>()
                count = pages.sumOf { it.view?.findViewById<RecyclerView>(R.id.rv_home_content)?.adapter?.itemCount ?: 0 }
                count > 0
            }
            assertEquals("Clock & Weather", pages.first().category.name)
            assertTrue(count > 0)
        }
    }
}
