/*
 * Opens home with the tab extra set to icon and waits until an IconThemeListFragment exists. Its
 * ThemeViewModel must return items for a category built with -1000, an empty name and 6. Those
 * items must be exactly theme 3201.
 */
package com.selsator.livewallpaper.component.icon

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.theme.ThemeViewModel
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.component.theme.data.BlueskyThemeCategory
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.BackendRule
import stubserver.idleUntil

/** J27: the Icon tab of home lists the icon themes (type 3) of the icon category. */
@RunWith(RobolectricTestRunner::class)
class IconThemeListFragmentTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun iconTabListsIconThemes() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BlueskyHomeActivity::class.java).putExtra("extra_main_page_tab_name", "icon")
        Robolectric.buildActivity(BlueskyHomeActivity::class.java, intent).setup().use { c ->
            var items: List<BlueskyDetail> = emptyList()
            // The fragment and its list load asynchronously, so the lookup repeats on every poll;
            // items keeps the last result for the assertion.
            idleUntil {
                val tab = c.get().supportFragmentManager.fragments.filterIsInstance<IconThemeListFragment>().firstOrNull()
                // ViewModelProvider on the fragment returns the view model already kept in that
                // fragment's store, so this reads the same list the tab shows.
                items = tab?.let { ViewModelProvider(it)[ThemeViewModel::class.java].getCategoryItems(BlueskyThemeCategory(-1000, "", 6)) } ?: emptyList()
                items.isNotEmpty()
            }
            assertEquals(listOf(3201), items.map { it.id }) // the catalogue's one icon pack (type 3)
        }
    }
}
