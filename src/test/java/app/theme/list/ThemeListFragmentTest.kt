/*
 * Opens home on the theme tab and waits until the ThemeListFragments found anywhere in the
 * fragment tree have at least one list item in total.
 */
package app.theme.list

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.BackendRule
import stubserver.idleUntil

/** J22: the Theme tab loads its categories (composite_activity) and lists their themes (/blue/composite/list). */
@RunWith(RobolectricTestRunner::class)
class ThemeListFragmentTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Collects the fragments and all their nested child fragments, so a list fragment at any depth
     * is found.
     */
    private fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }

    @Test
    fun themeTabShowsThemesOfACategory() {
        // The "theme" value under "extra_main_page_tab_name" selects the tab home opens on.
        val intent = Intent(RuntimeEnvironment.getApplication(), BlueskyHomeActivity::class.java).putExtra("extra_main_page_tab_name", "theme")
        Robolectric.buildActivity(BlueskyHomeActivity::class.java, intent).setup().use { c ->
            var count = 0
            idleUntil {
                val list = all(c.get().supportFragmentManager.fragments).filterIsInstance<ThemeListFragment>()
                // A missing RecyclerView or adapter counts as 0, and the counts of all list
                // fragments are added together.
                count = list.sumOf { it.requireView().findViewById<RecyclerView>(R.id.rv_home_content)?.adapter?.itemCount ?: 0 }
                count > 0
            }
            assertTrue(count > 0)
        }
    }
}
