/*
 * Robolectric tests of the My wallpapers page against BackendRule's server with a device account.
 * Each test logs in as a tourist and seeds the server before opening the activity, with either a
 * like or a download report. It then waits for the resumed LiveTabFragment's list to show the
 * expected ids. The download test also deletes a row and switches tabs, checking the ids after
 * each step.
 */
package app.feed

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.net.BlueskyApiResponse
import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.component.common.beans.BlueskyCollectionData
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.profile.MyWallpaperActivity
import com.selsator.livewallpaper.component.wallpaperfetcher.LikeManager
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendRule
import stubserver.catalogue
import stubserver.idleUntil
import stubserver.tap
import stubserver.tapText

/**
 * J38: My wallpapers lists the likes (type 1) from /blue/mine/likes/list, the collection (type 2) the downloads from
 * /blue/mine/downloads/list, each with a tab of live and one of static wallpapers; a download is deleted through the
 * confirm dialog.
 */
@RunWith(RobolectricTestRunner::class)
class LiveTabFragmentTest {
    @get:Rule
    val backend = BackendRule(device = true)

    /**
     * setup and visible give the lists a real layout, so rows can be found and tapped.
     */
    private fun open(type: Int): ActivityController<MyWallpaperActivity> =
        Robolectric.buildActivity(MyWallpaperActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MyWallpaperActivity::class.java).putExtra("type", type))
            .setup().visible()

    /**
     * Only the resumed LiveTabFragment counts, so after a tab switch the shown tab's list is read.
     * The result is null while no fragment is resumed.
     */
    private fun ActivityController<MyWallpaperActivity>.list() = get().supportFragmentManager.fragments.flatMap { f -> f.childFragmentManager.fragments }
        .filterIsInstance<LiveTabFragment>().firstOrNull { f -> f.isResumed }?.view?.findViewById<RecyclerView>(R.id.rv_home_content)

    /**
     * Only BlueskyCollectionData items give ids; other items, or a missing list or adapter, give
     * an empty list.
     */
    private fun ActivityController<MyWallpaperActivity>.ids() =
        (list()?.adapter as? ContentListAdapter)?.items?.filterIsInstance<BlueskyCollectionData>()?.map { x -> x.id }.orEmpty()

    @Test
    fun collectedWallpaperIsListed() {
        // runBlocking finishes seeding the server before the UI opens, so the first load already
        // sees the like.
        runBlocking {
            assertTrue(WaAccountManager.loginAsTourist().isSuccess)
            // Item 1001 is liked on the server, so its id must then appear in the likes list.
            assertTrue(LikeManager.sendLike(3, 1001, true))
        }
        open(1).use {
            // Waits for the asynchronous load; the assert repeats the check and shows the ids on
            // failure.
            idleUntil(60) { 1001 in it.ids() }
            assertTrue(it.ids().toString(), 1001 in it.ids())
        }
    }

    @Test
    fun downloadIsDeletedThroughTheConfirmDialog() {
        // Takes the first live id and the first static id from the server catalogue.
        val live = catalogue("live").first()["id"].asInt
        val static = catalogue("static").first()["id"].asInt
        runBlocking {
            assertTrue(WaAccountManager.loginAsTourist().isSuccess)
            // A single report lists both downloads, one live and one static.
            val infos = JSONArray(listOf(live, static).map { JSONObject().put("id", it) })
            assertTrue(HttpRequestHandler.create(BlueskyApiResponse::class.java).path("/blue/mine/downloads/report")
                .body(JSONObject().put("infos", infos)).build().get().isSuccess)
        }
        open(2).use {
            idleUntil(60) { it.ids().isNotEmpty() }
            // The first tab shows only the live download.
            assertEquals(listOf(live), it.ids())
            // The row's first_button opens the delete confirm dialog, and layout_positive confirms
            // it.
            it.list()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.first_button).tap()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.layout_positive).tap()
            // The list empties once the delete has gone through.
            idleUntil(60) { it.ids().isEmpty() }
            assertEquals(emptyList<Int>(), it.ids())
            // Switches to the second tab by its title text; the argument 1 fills the format
            // placeholder of the title string.
            it.get().window.decorView.tapText(it.get().getString(R.string.mine_tab_second_title, 1))
            idleUntil(60) { it.ids().isNotEmpty() }
            // The static download remains after the live one was deleted.
            assertEquals(listOf(static), it.ids())
        }
    }
}
