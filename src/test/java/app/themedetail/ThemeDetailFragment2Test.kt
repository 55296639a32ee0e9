/*
 * Opens theme 3001's detail page and switches its pager to the widgets page. It taps the first
 * widget once the list has a laid-out row, lets the looper run, then checks that a
 * WeatherNotification dialog is showing exactly when that widget's isTracked is true.
 */
package app.themedetail

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.rating.WeatherNotification
import app.theme.ThemeCompositeRepository
import com.selsator.livewallpaper.component.theme.data.CompositeDetailResponse
import com.selsator.livewallpaper.component.theme.detail.BlueskyThemeDetailActivity
import com.tool.commonlib.utils.GsonUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import stubserver.BackendRule
import stubserver.idleUntil

/** J26: the theme's widgets tab lists its widgets; the add/edit dialog opens only for a widget with an unlock record (no VIP here). */
@RunWith(RobolectricTestRunner::class)
class ThemeDetailFragment2Test {
    @get:Rule
    val backend = BackendRule()

    /**
     * A depth-first search that returns the view itself if it is an instance of c, otherwise the
     * first match among its descendants, or null when there is none.
     */
    private fun <T : View> View.find(c: Class<T>): T? = if (c.isInstance(this)) c.cast(this)
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(c) } }

    @Test
    fun widgetTapGoesThroughTheUnlock() {
        val detail = runBlocking { (ThemeCompositeRepository.fetchCompositeDetail(3001).response as CompositeDetailResponse).detail }
        BlueskyThemeDetailActivity.start(RuntimeEnvironment.getApplication(), GsonUtils.toJsonString(detail))
        Robolectric.buildActivity(BlueskyThemeDetailActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().use { c ->
            c.get().window.decorView.find(ViewPager2::class.java)!!.setCurrentItem(2, false)
            var list: RecyclerView? = null
            idleUntil(50) {
                list = c.get().supportFragmentManager.fragments.filterIsInstance<ThemeDetailFragment2>().firstOrNull()
                    ?.view?.find(RecyclerView::class.java)?.takeIf { it.childCount > 0 }
                list != null
            }
            list!!.getChildAt(0).performClick()
            // Twenty rounds of 300 ms looper time plus 100 ms real sleep, about 6 s of looper
            // time, let the flow started by the tap finish.
            for (i in 0 until 20) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
                Thread.sleep(100)
            }
            val item = (list.adapter as ThemeWidgetAdapter).items[0]
            // The dialog must show when isTracked is true and must not when it is false.
            assertEquals(item.isTracked, ShadowDialog.getLatestDialog() is WeatherNotification)
        }
    }
}
