package widget.recommend

import com.selsator.livewallpaper.component.widget.data.WidgetPopSource
import kotlinx.coroutines.runBlocking
import renrodex.LocalKV
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J34: the widget recommendation pops once per source at most, and only for sources the ad config lists (none by default). */
@RunWith(RobolectricTestRunner::class)
class WallpaperRecommendControllerTest {
    @Test
    fun popIsOncePerSourceAndConfigGated() = runBlocking {
        val controller = WallpaperRecommendController(RuntimeEnvironment.getApplication())
        WidgetPopSource.values().forEach { LocalKV.putBoolean(it.toString(), true) } // a fresh install
        assertFalse(controller.checkAndShow(WidgetPopSource.FIRST_ENTER_HOME))
        assertFalse(controller.shouldShowFirstTime(WidgetPopSource.FIRST_ENTER_HOME))
        assertTrue(controller.shouldShowFirstTime(WidgetPopSource.FIRST_EXIT_APP))
        assertFalse(controller.shouldShowFirstTime(WidgetPopSource.FIRST_EXIT_APP))
        assertTrue(controller.shouldShowFirstTime(WidgetPopSource.FIRST_BACK_HOME))
    }
}
