package app.feed

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.common.beans.BlueskyCollectionData
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.profile.MyWallpaperActivity
import com.selsator.livewallpaper.component.wallpaperfetcher.LikeManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.BackendRule
import stubserver.idleUntil

/** J38: a liked live wallpaper is listed on My wallpapers (type 1) from /blue/mine/likes/list. */
@RunWith(RobolectricTestRunner::class)
class LiveTabFragmentTest {
    @get:Rule
    val backend = BackendRule(device = true)

    @Test
    fun collectedWallpaperIsListed() {
        runBlocking {
            assertTrue(WaAccountManager.loginAsTourist().isSuccess)
            assertTrue(LikeManager.sendLike(3, 1001, true))
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), MyWallpaperActivity::class.java).putExtra("type", 1)
        Robolectric.buildActivity(MyWallpaperActivity::class.java, intent).setup().visible().use {
            var ids = emptyList<Int>()
            idleUntil(60) {
                val tab = it.get().supportFragmentManager.fragments.flatMap { f -> f.childFragmentManager.fragments }
                    .filterIsInstance<LiveTabFragment>().firstOrNull { f -> f.isResumed }
                val list = tab?.view?.findViewById<RecyclerView>(R.id.rv_home_content)?.adapter as? ContentListAdapter
                ids = list?.items?.filterIsInstance<BlueskyCollectionData>()?.map { x -> x.id } ?: emptyList()
                1001 in ids
            }
            assertTrue(ids.toString(), 1001 in ids)
        }
    }
}
