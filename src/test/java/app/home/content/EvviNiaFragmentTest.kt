package app.home.content

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.room.MultiInstanceInvalidationService
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.component.room.wallpapercache.WallpaperCacheRepository
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule

/** J8: the static tab lists the wallpapers of its category from the backend and keeps them in the Room cache. */
@RunWith(RobolectricTestRunner::class)
class EvviNiaFragmentTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun bindRoomService() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MultiInstanceInvalidationService::class.java),
            Robolectric.setupService(MultiInstanceInvalidationService::class.java).onBind(Intent()))
    }

    @Test
    fun staticTabListsWallpapersAndCachesThem() {
        val app = RuntimeEnvironment.getApplication()
        BlueskyHomeActivity.launch(app, Cmd.TabName.Static, null)
        Robolectric.buildActivity(BlueskyHomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().use {
            var items = emptyList<Any?>()
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                val list = it.get().supportFragmentManager.fragments.flatMap { f -> f.childFragmentManager.fragments }
                    .filterIsInstance<EvviNiaFragment>().firstOrNull { f -> f.isResumed }?.view?.findViewById<RecyclerView>(R.id.rv_home_content)
                items = (list?.adapter as? ContentAdapter)?.items ?: emptyList()
                if (items.any { x -> x is BlueskyEvviNia }) break
                Thread.sleep(100)
            }
            assertTrue(items.toString(), items.any { x -> x is BlueskyEvviNia })
            val dao = WallpaperCacheRepository.getInstance(app).dao
            assertTrue(dao.queryByType("EvviNia_list_cache_-1", 12).isNotEmpty())
        }
    }
}
