package app.widget.render

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.os.Looper
import android.view.View
import app.widget.store.WidgetDataManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.provider.BlueskySmallWidgetProvider
import com.selsator.livewallpaper.provider.BlueskyWidgetBigProvider
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.BackendRule

/** J31: placed time change, todo, step count, performance, answer book, notes and turnplate widgets render through the providers (not the placeholder). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RendererFamiliesATest.SharedBitmapCopy::class])
class RendererFamiliesBTest {
    @get:Rule
    val backend = BackendRule()

    @After
    fun unbind() {
        WidgetDataManager.deleteData("1")
    }

    private fun awaitView(id: Int, done: (View) -> Boolean): View? {
        val manager = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
        for (i in 0 until 80) {
            shadowOf(Looper.getMainLooper()).idle()
            manager.getViewFor(id)?.takeIf(done)?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    private fun render(provider: Class<out AppWidgetProvider>, size: String, type: String, data: String): View? {
        val app = RuntimeEnvironment.getApplication()
        val id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, R.layout.widget_bitmap_container)
        assertNotNull(awaitView(id) { it.id == R.id.widget_root })
        WidgetDataManager.saveData("$id", """{"type":"$type","size":"$size","data":$data}""")
        provider.getDeclaredConstructor().newInstance().onUpdate(app, AppWidgetManager.getInstance(app), intArrayOf(id))
        return awaitView(id) { it.id != R.id.widget_root }
    }

    @Test fun timeChange() = assertNotNull(render(BlueskySmallWidgetProvider::class.java, "small", "time_change", """{"backgroundColor":"#ffffff","backgroundImage":"","borderImage":"","fontFamilyPath":"","textColor":"#000000","tag":"t","type":"clock","dialStyleImg":"","hourStyleImg":"","minuteStyleImg":"","secondStyleImg":"","changeStartTime":"00:00","changeEndTime":"23:59"}"""))
    @Test fun todo() = assertNotNull(render(BlueskySmallWidgetProvider::class.java, "small", "todo_list1", """{"backgroundColor":"#ffffff","backgroundImage":"","borderImage":"","fontFamilyPath":"","textColor":"#000000","titleDesc":"t","photoItemList":[],"pinnedPhotoList":[],"repeatType":"not_repeat"}"""))
    @Test fun step() = assertNotNull(render(BlueskySmallWidgetProvider::class.java, "small", "step_count", """{"backgroundColor":"#ffffff","backgroundImage":"","borderImage":"","fontFamilyPath":"","textColor":"#000000","targetStepCount":5000,"targetCalories":200,"pinnedPhotoList":[]}"""))
    @Test fun perf() = assertNotNull(render(BlueskySmallWidgetProvider::class.java, "small", "performance1", "{}"))
    @Test fun book() = assertNotNull(render(BlueskySmallWidgetProvider::class.java, "small", "book1", "{}"))
    @Test fun note() = assertNotNull(render(BlueskySmallWidgetProvider::class.java, "small", "send_note1", """{"noteBackgroundColor":"#ffffff","noteBackgroundImage":"","noteText":"hi","fontFamilyPath":"","textColor":"#000000"}"""))
    @Test fun turn() = assertNotNull(render(BlueskyWidgetBigProvider::class.java, "large", "turnplate1", """{"backgroundColor":"#ffffff","backgroundImage":"","borderImage":"","fontFamilyPath":"","textColor":"#000000","titleDesc":"t","pinnedPhotoList":[]}"""))
}
