/*
 * Tests of live wallpaper loading. The first test calls LiveCategoryLoader directly: it expects
 * code 4005 while the cache is empty, then polls until a list comes with "popular" (-1) first. The
 * second edits a copy of the backend catalogue, opens a category on the Live tab and reads the
 * wallpaper ids of the resumed HomeLiveFragment's WallpaperListAdapter through one batch, two tag
 * picks and scrolling to the end. The third waits for the whole popular feed, returns to the top,
 * pulls to refresh and expects the first batch again.
 */
package app.live.ui

import android.widget.ProgressBar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperCate
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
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
import stubserver.pullDown
import stubserver.noCrash
import stubserver.shownText
import stubserver.tapText
import java.io.File

/**
 * J7: live categories come from /blue/live/nav through the cache, with "popular" first; a category's wallpapers come page by
 * page, and a tag picked from the panel over its list lists that tag's wallpapers, as does a second tag picked after it.
 */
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
        // Up to 50 polls 100 ms apart: the refresh fills the cache on another thread, and any
        // result that is not a List means the categories have not come yet.
        for (i in 0 until 50) {
            result = loader.loadCategories()
            if (result is List<*>) break
            Thread.sleep(100)
        }
        val list = result as List<*>
        // The first category has cid -1, which is "popular".
        assertEquals(-1, (list[0] as BlueskyWallpaperCate).cid)
        assertTrue(list.size > 1)
    }

    @Test
    fun pickedCategoryShowsItsWallpapersPageByPageAndATagPicksItsOwn() {
        val app = RuntimeEnvironment.getApplication()
        val cate = catalogue("live_categories").last()
        // Destructuring a List takes its first two elements, so this needs a category with at
        // least two tags.
        val (first, second) = cate["tags"].asJsonArray.map { it.asJsonObject }
        // The category's first tag gets twelve more wallpapers, so its list is longer than a batch (12).
        val cat = JsonParser.parseString(File("stubs/server/data/catalogue.json").readText()).asJsonObject
        val live = cat["live"].asJsonArray
        // Live wallpapers keep their tags under "tag", where static ones used "tags"; a null tag
        // means the whole category.
        fun wallpapers(tag: JsonObject? = null) = live.map { it.asJsonObject }
            .filter { it["cid"] == cate["cid"] && (tag == null || it["tag"].asJsonArray.any { t -> t.asJsonObject["tag_id"] == tag["tag_id"] }) }
        fun ids(tag: JsonObject? = null) = wallpapers(tag).map { it["id"].asInt }.toSet()
        val extra = wallpapers(first).first()
        // The copies of one of the first tag's wallpapers get ids 1200 to 1211 and keep its cid
        // and tags, so the first tag then holds at least 13 wallpapers.
        repeat(12) { i -> live.add(extra.deepCopy().apply { addProperty("id", 1200 + i) }) }
        backend.serveCopy { File(it, "catalogue.json").writeText(cat.toString()) }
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
            // a page holds 12 wallpapers (the prefetcher's batch); the category holds more, still queued
            assertEquals(12, shown().size)
            assertTrue(ids().containsAll(shown()))
            // the panel over the list picks a tag, then another: each lists its own wallpapers only
            for (tag in listOf(second, first)) {
                idleUntil { home.shownText(tag["tag_name"].asString) != null }
                home.tapText(tag["tag_name"].asString)
                // A tag holding fewer than 12 shows all of them; for example a tag with 3 waits
                // for 3, while the first tag (at least 13) waits for exactly 12 before any scroll.
                idleUntil { shown().size == minOf(12, ids(tag).size) && ids(tag).containsAll(shown()) }
                assertEquals(minOf(12, ids(tag).size), shown().size)
                assertTrue(tag["tag_name"].asString, ids(tag).containsAll(shown()))
            }
            // Scrolling far past the end loads the remaining pages until every id of the first tag
            // is listed.
            list()!!.scrollBy(0, 100_000)
            idleUntil { shown().size == ids(first).size }
            assertEquals(ids(first), shown().toSet())
            // the list is drawn down to its last wallpaper
            val last = (list()!!.adapter as WallpaperListAdapter).items.filterIsInstance<BlueskyLiveWallpaper>().last().wname
            list()!!.scrollBy(0, 100_000)
            assertNotNull(awaitMain { home.shownText(last) })
        } }
    }

    @Test
    fun pullingThePopularListDownAfterItsEndShowsItsFirstWallpapersAgain() {
        val app = RuntimeEnvironment.getApplication()
        // the popular list's stored pool is older than six hours, so the app drops it and the list comes from the backend
        LocalKV.putLong("CachePool_last_time_liveWallpaper_list_cache_-1", 0L)
        BlueskyHomeActivity.launch(app, Cmd.TabName.Live, null)
        Robolectric.buildActivity(BlueskyHomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().use { c -> noCrash {
            val home = c.get().window.decorView
            idleUntil(clockMs = 500) { home.shownText(app.getString(R.string.popular)) != null }
            fun page() = c.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<HomeLiveFragment>().firstOrNull { it.isResumed }?.view
            fun shown() = (page()?.findViewById<RecyclerView>(R.id.rv_home_content)?.adapter as? WallpaperListAdapter)?.items
                ?.filterIsInstance<BlueskyLiveWallpaper>()?.map { it.wallpaper_id }.orEmpty()
            // the popular (-1) list opens with a batch of 12; scrolled to its end it holds the whole feed, then back to its top
            idleUntil { shown().isNotEmpty() }
            // The opening batch is kept in order to compare with the list after the refresh.
            val first = shown()
            val list = page()!!.findViewById<RecyclerView>(R.id.rv_home_content)
            // This test serves the unedited catalogue, so scrolling to the end must gather every
            // id of its "live" feed.
            list.scrollBy(0, 100_000)
            val feed = catalogue("live").map { it["id"].asInt }
            idleUntil { shown().containsAll(feed) }
            assertEquals(feed.toSet(), shown().toSet())
            // The list goes back to its top because the pull below starts from there.
            list.scrollBy(0, -100_000)
            // the user pulls the list down from its top past the refresh threshold and lets go
            val refresh = page()!!.findViewById<SmartRefreshLayout>(R.id.refresh)
            val spinner = refresh.children.filterIsInstance<ProgressBar>().single()
            refresh.pullDown()
            assertTrue(spinner.isShown)
            idleUntil { !spinner.isShown }
            // The same ids in the same order show that the refresh replaced the loaded pages with
            // the first batch.
            assertEquals(first, shown())
        } }
    }
}
