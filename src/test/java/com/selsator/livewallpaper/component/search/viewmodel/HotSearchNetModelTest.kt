/*
 * Tests the search history, the hot words and the results for a keyword. The hot words must be
 * Neon, Lake and Star for false, and Ocean and Night for true. The keyword test counts the
 * catalogue's matching live wallpapers, static wallpapers and type 1 composites. It then runs
 * search, which types the keyword into SearchActivity and counts the items each result tab shows,
 * using -1 when a tab never settles.
 */
package com.selsator.livewallpaper.component.search.viewmodel

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.search.SearchFragment
import app.ui.base.BaseListAdapter
import com.google.gson.JsonObject
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.PageLoadErrorView
import com.selsator.livewallpaper.common.ui.PageState
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.component.search.SearchActivity
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.BackendRule
import stubserver.awaitMain
import stubserver.catalogue
import stubserver.shownText
import stubserver.tap
import stubserver.tapText

/** J21: the search history (newest first, no repeats, eight at most), the hot words, and a keyword's live, static and theme results. */
@RunWith(RobolectricTestRunner::class)
class HotSearchNetModelTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun historyKeepsTheNewestEightWithoutRepeats() {
        val model = HotSearchNetModel()
        model.clearHistoryKeywords()
        (1..9).forEach { model.saveHistoryKeyword("k$it") }
        model.saveHistoryKeyword("k5")
        val history = model.getHistoryKeywords()
        // Saving k1 to k9 keeps k9 down to k2, because k1 falls off as the ninth entry; saving k5
        // again moves it to the front rather than adding a copy.
        assertEquals(listOf("k5", "k9", "k8", "k7", "k6", "k4", "k3", "k2"), history)
        model.clearHistoryKeywords()
        assertTrue(model.getHistoryKeywords().isEmpty())
    }

    @Test
    fun hotWordsComeFromTheSearchConfigs() = runBlocking {
        val model = HotSearchNetModel()
        assertEquals(listOf("Neon", "Lake", "Star"), model.loadHotKeywords(false))
        assertEquals(listOf("Ocean", "Night"), model.loadHotKeywords(true))
    }

    @Test
    fun keywordShowsTheLiveStaticAndThemeResultsThatMatchIt() {
        // the backend matches a wallpaper's name, category and tags, and a theme's name
        fun matches(o: JsonObject, k: String) = (listOf(o["name"], o["cname"]) + (o["tag"] ?: o["tags"]).asJsonArray.map { it.asJsonObject["tag_name"] })
            .any { it.asString.lowercase().contains(k) }
        for (k in listOf("ocean", "qzx")) {
            val expected = listOf(catalogue("live").count { matches(it, k) }, catalogue("static").count { matches(it, k) },
                catalogue("composites").count { it["type"].asInt == 1 && it["name"].asString.lowercase().contains(k) })
            // ocean must match at least one item of every kind, so all three tabs show results;
            // qzx may match nothing, so its expected counts can be zeros.
            assertTrue(k == "qzx" || 0 !in expected)
            assertEquals(k, expected, search(k))
        }
    }

    /**
     * Collects fragments recursively through each child manager, because the result pages sit
     * inside SearchFragment.
     */
    private fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }

    /** Types [keyword] into the search box and counts the results of each tab (live, static, theme). */
    private fun search(keyword: String): List<Int> = Robolectric.buildActivity(SearchActivity::class.java).setup().visible().use { c ->
        val root = c.get().window.decorView
        val input = awaitMain { root.findViewById<EditText>(R.id.search_input) }!!
        // The box is tapped to focus it, then the search action fires as the keyboard's search key
        // would.
        input.tap()
        input.setText(keyword)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // For each tab title, the test waits until the title is shown, taps it, and counts the
        // items on the resumed page inside SearchFragment.
        listOf(R.string.tab_live, R.string.tab_wallpaper, R.string.tab_theme).map { title ->
            awaitMain { root.shownText(c.get().getString(title)) }
            root.tapText(c.get().getString(title))
            awaitMain {
                val page = all(c.get().supportFragmentManager.fragments).firstOrNull { it.isResumed && it.parentFragment is SearchFragment }?.view
                // Only live, static and theme detail items are counted; other entries in the
                // adapter are ignored.
                val items = (page?.findViewById<RecyclerView>(R.id.rv_home_content)?.adapter as? BaseListAdapter<*>)?.items.orEmpty()
                    .count { it is BlueskyLiveWallpaper || it is BlueskyEvviNia || it is BlueskyDetail }
                // A count above zero ends the wait. A count of zero ends it only once the page's
                // error view is in the NO_DATA state; otherwise polling goes on, and a null result
                // becomes -1.
                items.takeIf { it > 0 || page?.findViewById<PageLoadErrorView>(R.id.error_page)?.state == PageState.NO_DATA }
            } ?: -1
        }
    }
}
