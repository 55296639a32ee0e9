/*
 * Opens the theme preview pager on a single category and checks that its page, a
 * ThemeDetailFragment, loads the theme's detail from the stub backend. Tapping the page's row must
 * then launch the theme detail activity with that detail serialized in its extras.
 */
package com.selsator.livewallpaper.component.theme.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.theme.data.BlueskyCategory
import com.selsator.livewallpaper.component.theme.preview.BlueskyThemePreviewActivity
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
import stubserver.idleUntil

/** J23: the theme preview pager loads a page's detail (/blue/composite/detail); its download row opens the theme detail. */
@RunWith(RobolectricTestRunner::class)
class ThemeDetailFragmentTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun previewPageLoadsDetailAndOpensThemeDetail() {
        val app = RuntimeEnvironment.getApplication()
        // One category at position 0 with one preview entry gives the pager a single page to show.
        val intent = Intent(app, BlueskyThemePreviewActivity::class.java).putExtra("init_position", 0)
            .putParcelableArrayListExtra("list_data", arrayListOf(BlueskyCategory(3001, "Ocean Blue")))
            .putStringArrayListExtra("list_preview", arrayListOf(""))
        Robolectric.buildActivity(BlueskyThemePreviewActivity::class.java, intent).setup().use { c ->
            var row: View? = null
            // The row is only accepted once it has a click listener, so the wait also covers the
            // fragment's view and the loaded detail appearing.
            idleUntil {
                row = c.get().supportFragmentManager.fragments.filterIsInstance<ThemeDetailFragment>().firstOrNull()
                    ?.view?.findViewById<View>(R.id.player_panel_row)?.takeIf { it.hasOnClickListeners() }
                row != null
            }
            row!!.performClick()
            // Draining the main looper lets any launch posted by the click run before the started
            // activity is read.
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity
            assertEquals(BlueskyThemeDetailActivity::class.java.name, next.component!!.className)
            // Finding the category id in the passed detail ties the launch to the page that was
            // tapped.
            assertTrue(next.getStringExtra("detail_setting")!!.contains("3001"))
        }
    }
}
