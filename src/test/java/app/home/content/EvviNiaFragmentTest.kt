package app.home.content

import androidx.recyclerview.widget.RecyclerView
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.component.room.wallpapercache.WallpaperCacheRepository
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

/** J8: the static tab lists the wallpapers of its category from the backend and keeps them in the Room cache. */
@RunWith(RobolectricTestRunner::class)
class EvviNiaFragmentTest {
    @get:Rule
    val backend = BackendRule(roomService = true)

    @Test
    fun staticTabListsWallpapersAndCachesThem() {
        val app = RuntimeEnvironment.getApplication()
        BlueskyHomeActivity.launch(app, Cmd.TabName.Static, null)
        Robolectric.buildActivity(BlueskyHomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().use {
            var items = emptyList<Any?>()
            idleUntil(100) {
                val list = it.get().supportFragmentManager.fragments.flatMap { f -> f.childFragmentManager.fragments }
                    .filterIsInstance<EvviNiaFragment>().firstOrNull { f -> f.isResumed }?.view?.findViewById<RecyclerView>(R.id.rv_home_content)
                items = (list?.adapter as? ContentAdapter)?.items ?: emptyList()
                items.any { x -> x is BlueskyEvviNia }
            }
            assertTrue(items.toString(), items.any { x -> x is BlueskyEvviNia })
            val dao = WallpaperCacheRepository.getInstance(app).dao
            assertTrue(dao.queryByType("EvviNia_list_cache_-1", 12).isNotEmpty())
        }
    }
}
