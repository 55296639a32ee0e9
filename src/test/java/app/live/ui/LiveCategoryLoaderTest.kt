package app.live.ui

import androidx.recyclerview.widget.RecyclerView
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperCate
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import renrodex.LocalKV
import stubserver.BackendRule
import stubserver.awaitMain
import stubserver.catalogue
import stubserver.idleUntil
import stubserver.noCrash
import stubserver.shownText
import stubserver.tapText

/** J7: live categories come from /blue/live/nav through the cache, with "popular" first; a category's wallpapers come page by page. */
@RunWith(RobolectricTestRunner::class)
class LiveCategoryLoaderTest {
    @get:Rule
    val backend = BackendRule(roomService = true)

    @Test
    fun firstCallFillsTheCacheThenCategoriesCome() = runBlocking {
        LocalKV.putString("--LivePaperPresenter-KeySaveCategoryNetCache", "")
        val loader = LiveCategoryLoader()
        // No cache yet: 4005 now, while the refresh fills the cache.
        assertEquals(4005, loader.loadCategories())
        var result: Any? = null
        for (i in 0 until 50) {
            result = loader.loadCategories()
            if (result is List<*>) break
            Thread.sleep(100)
        }
        val list = result as List<*>
        assertEquals(-1, (list[0] as BlueskyWallpaperCate).cid)
        assertTrue(list.size > 1)
    }

    @Test
    fun pickedCategoryShowsItsWallpapersPageByPage() {
        val app = RuntimeEnvironment.getApplication()
        val cate = catalogue("live_categories").last()
        val ids = catalogue("live").filter { it["cid"] == cate["cid"] }.map { it["id"].asInt }.toSet()
        BlueskyHomeActivity.launch(app, Cmd.TabName.Live, null)
        Robolectric.buildActivity(BlueskyHomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().use { c -> noCrash {
            val home = c.get().window.decorView
            // the app asks for the categories again every 2 s until they come
            idleUntil(clockMs = 500) { home.shownText(cate["cname"].asString) != null }
            home.tapText(cate["cname"].asString)
            fun list() = c.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<HomeLiveFragment>().firstOrNull { it.isResumed }?.view?.findViewById<RecyclerView>(R.id.rv_home_content)
            fun shown() = (list()?.adapter as? WallpaperListAdapter)?.items?.filterIsInstance<BlueskyLiveWallpaper>()?.map { it.wallpaper_id }.orEmpty()
            idleUntil { shown().isNotEmpty() }
            // a page holds 12 wallpapers (the prefetcher's batch); the catalogue's category holds more
            assertEquals(12, shown().size)
            assertTrue(ids.containsAll(shown()))
            list()!!.scrollBy(0, 100_000)
            idleUntil { shown().size == ids.size }
            assertEquals(ids, shown().toSet())
            // the list is drawn down to its last wallpaper
            val last = (list()!!.adapter as WallpaperListAdapter).items.filterIsInstance<BlueskyLiveWallpaper>().last().wname
            list()!!.scrollBy(0, 100_000)
            assertNotNull(awaitMain { home.shownText(last) })
        } }
    }
}
