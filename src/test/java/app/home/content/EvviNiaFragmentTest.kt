package app.home.content

import android.widget.ProgressBar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.component.room.wallpapercache.WallpaperCacheRepository
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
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
import stubserver.catalogue
import stubserver.idleUntil
import stubserver.pullDown
import stubserver.shownText
import stubserver.tapText
import java.io.File

/**
 * J8: the static tab lists the wallpapers of its category from the backend and keeps them in the Room cache; a
 * category's tag, picked from the panel over its list, lists the wallpapers of that tag, and a second tag picked after it
 * lists its own.
 */
@RunWith(RobolectricTestRunner::class)
class EvviNiaFragmentTest {
    @get:Rule
    val backend = BackendRule(roomService = true)

    @Test
    fun staticTabListsWallpapersAndCachesThemAndATagPicksItsOwn() {
        val app = RuntimeEnvironment.getApplication()
        val cate = catalogue("static_categories").first()
        // The category holds more than a batch (12): twelve more wallpapers of a tag the panel doesn't list, so its list
        // still has wallpapers queued when a tag is picked.
        val cat = JsonParser.parseString(File("stubs/server/data/catalogue.json").readText()).asJsonObject
        val static = cat["static"].asJsonArray
        val first = static.first { it.asJsonObject["cid"] == cate["cid"] }.asJsonObject
        repeat(12) { i -> static.add(first.deepCopy().apply { addProperty("id", 2100 + i); add("tags", JsonParser.parseString("[{\"tag_id\":59}]")) }) }
        backend.serveCopy { File(it, "catalogue.json").writeText(cat.toString()) }
        fun tagged(tag: JsonObject) = static.map { it.asJsonObject }
            .filter { it["cid"] == cate["cid"] && it["tags"].asJsonArray.any { t -> t.asJsonObject["tag_id"] == tag["tag_id"] } }
            .map { it["id"].asInt }.toSet()
        BlueskyHomeActivity.launch(app, Cmd.TabName.Static, null)
        Robolectric.buildActivity(BlueskyHomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().use {
            val home = it.get().window.decorView
            fun shown() = it.get().supportFragmentManager.fragments.flatMap { f -> f.childFragmentManager.fragments }.filterIsInstance<EvviNiaFragment>()
                .firstOrNull { f -> f.isResumed }?.view?.findViewById<RecyclerView>(R.id.rv_home_content)?.let { rv -> (rv.adapter as ContentAdapter).items }
                .orEmpty().filterIsInstance<BlueskyEvviNia>().map { x -> x.id }.toSet()
            idleUntil(100) { shown().isNotEmpty() }
            assertTrue(shown().isNotEmpty())
            assertTrue(WallpaperCacheRepository.getInstance(app).dao.queryByType("EvviNia_list_cache_-1", 12).isNotEmpty())
            home.tapText(cate["cname"].asString)
            for (tag in cate["tags"].asJsonArray.reversed().map { t -> t.asJsonObject }) {
                idleUntil { home.shownText(tag["tag_name"].asString) != null }
                home.tapText(tag["tag_name"].asString)
                idleUntil { shown() == tagged(tag) }
                assertEquals(tag["tag_name"].asString, tagged(tag), shown())
            }
        }
    }

    @Test
    fun pullingTheIndexListDownShowsItsFirstWallpapersAgain() {
        val app = RuntimeEnvironment.getApplication()
        // the index list's stored pool is older than six hours, so the app drops it and the list comes from the backend
        LocalKV.putLong("CachePool_last_time_EvviNia_list_cache_-1", 0L)
        BlueskyHomeActivity.launch(app, Cmd.TabName.Static, null)
        Robolectric.buildActivity(BlueskyHomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().use {
            fun page() = it.get().supportFragmentManager.fragments.flatMap { f -> f.childFragmentManager.fragments }.filterIsInstance<EvviNiaFragment>()
                .firstOrNull { f -> f.isResumed }?.view
            fun shown() = (page()?.findViewById<RecyclerView>(R.id.rv_home_content)?.adapter as? ContentAdapter)?.items
                ?.filterIsInstance<BlueskyEvviNia>()?.map { x -> x.id }.orEmpty()
            // the index (-1) tab opens first; the whole feed fits in its first batch
            val feed = catalogue("static").map { x -> x["id"].asInt }
            idleUntil(100) { shown().toSet() == feed.toSet() }
            val first = shown()
            assertEquals(feed.toSet(), first.toSet())
            // the user waits for the list to rest at its top (a reload may still be redrawing it), pulls it down past the
            // refresh threshold and lets go
            val list = page()!!.findViewById<RecyclerView>(R.id.rv_home_content)
            idleUntil { !list.canScrollVertically(-1) && !list.isAnimating }
            val refresh = page()!!.findViewById<SmartRefreshLayout>(R.id.refresh)
            val spinner = refresh.children.filterIsInstance<ProgressBar>().single()
            refresh.pullDown()
            assertTrue(spinner.isShown)
            idleUntil { !spinner.isShown }
            assertEquals(first, shown())
        }
    }
}
