package app.live.ui

import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperCate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendRule

/** J7: live categories come from /blue/live/nav through the cache, with "popular" first. */
@RunWith(RobolectricTestRunner::class)
class LiveCategoryLoaderTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun firstCallFillsTheCacheThenCategoriesCome() = runBlocking {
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
}
