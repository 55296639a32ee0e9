package app.widget.render

import android.widget.TextView
import app.widget.store.WidgetDataManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.TodoItemView
import com.selsator.livewallpaper.provider.BlueskyWidgetBigProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.BackendRule

/** J31: placed time change, todo, step count, performance, answer book, notes and turnplate widgets render through the providers (not the placeholder); todo items and the note's picture are drawn. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DrawnViews::class])
class RendererFamiliesBTest {
    @get:Rule
    val backend = BackendRule()

    @After
    fun unbind() {
        WidgetDataManager.deleteData("1")
    }

    /**
     * changeStartTime and changeEndTime span the whole day except its last minute, and type
     * "clock" gives the data the clock face fields listed.
     */
    @Test fun timeChange() { renderBound("time_change", """{"backgroundColor":"#ffffff","backgroundImage":"","borderImage":"","fontFamilyPath":"","textColor":"#000000","tag":"t","type":"clock","dialStyleImg":"","hourStyleImg":"","minuteStyleImg":"","secondStyleImg":"","changeStartTime":"00:00","changeEndTime":"23:59"}""") }
    @Test fun todo() {
        val items = listOf("Buy milk", "Call Ana")
        renderBound("todo_list1", """{"backgroundColor":"#ffffff","backgroundImage":"","borderImage":"","fontFamilyPath":"","textColor":"#000000","titleDesc":"t","photoItemList":[],"pinnedPhotoList":[],"repeatType":"not_repeat",
            "todo":{"icons":[],"items":[${items.joinToString(",") { """{"desc":"$it","completed":false,"updateTime":0}""" }}]}}""")
        assertEquals(items, listOf(R.id.item1, R.id.item2).map { drawn<TodoItemView>(it).findViewById<TextView>(R.id.todo_item_text).text.toString() })
    }
    @Test fun step() { renderBound("step_count", """{"backgroundColor":"#ffffff","backgroundImage":"","borderImage":"","fontFamilyPath":"","textColor":"#000000","targetStepCount":5000,"targetCalories":200,"pinnedPhotoList":[]}""") }
    @Test fun perf() { renderBound("performance1", "{}") }
    @Test fun book() { renderBound("book1", "{}") }
    @Test fun note() {
        // The note background is a one-colour photo file, so the centre pixel of iv_bg shows the
        // picture was drawn.
        renderBound("send_note1", """{"noteBackgroundColor":"#ffffff","noteBackgroundImage":"${photo(0x3050D0)}","noteText":"hi","fontFamilyPath":"","textColor":"#000000"}""")
        assertEquals(0x3050D0, drawnColor(R.id.iv_bg))
        assertTrue("hi" in drawnTexts())
    }
    /**
     * This one renders with the big provider instead of the default small one.
     */
    @Test fun turn() { renderBound("turnplate1", """{"backgroundColor":"#ffffff","backgroundImage":"","borderImage":"","fontFamilyPath":"","textColor":"#000000","titleDesc":"t","pinnedPhotoList":[]}""", BlueskyWidgetBigProvider::class.java) }
}
