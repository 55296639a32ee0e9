package app.widget.render

import app.widget.store.WidgetDataManager
import com.selsator.livewallpaper.provider.BlueskyWidgetBigProvider
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.BackendRule

/** J31: placed time change, todo, step count, performance, answer book, notes and turnplate widgets render through the providers (not the placeholder). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SharedBitmapCopy::class])
class RendererFamiliesBTest {
    @get:Rule
    val backend = BackendRule()

    @After
    fun unbind() {
        WidgetDataManager.deleteData("1")
    }

    @Test fun timeChange() { renderBound("time_change", """{"backgroundColor":"#ffffff","backgroundImage":"","borderImage":"","fontFamilyPath":"","textColor":"#000000","tag":"t","type":"clock","dialStyleImg":"","hourStyleImg":"","minuteStyleImg":"","secondStyleImg":"","changeStartTime":"00:00","changeEndTime":"23:59"}""") }
    @Test fun todo() { renderBound("todo_list1", """{"backgroundColor":"#ffffff","backgroundImage":"","borderImage":"","fontFamilyPath":"","textColor":"#000000","titleDesc":"t","photoItemList":[],"pinnedPhotoList":[],"repeatType":"not_repeat"}""") }
    @Test fun step() { renderBound("step_count", """{"backgroundColor":"#ffffff","backgroundImage":"","borderImage":"","fontFamilyPath":"","textColor":"#000000","targetStepCount":5000,"targetCalories":200,"pinnedPhotoList":[]}""") }
    @Test fun perf() { renderBound("performance1", "{}") }
    @Test fun book() { renderBound("book1", "{}") }
    @Test fun note() { renderBound("send_note1", """{"noteBackgroundColor":"#ffffff","noteBackgroundImage":"","noteText":"hi","fontFamilyPath":"","textColor":"#000000"}""") }
    @Test fun turn() { renderBound("turnplate1", """{"backgroundColor":"#ffffff","backgroundImage":"","borderImage":"","fontFamilyPath":"","textColor":"#000000","titleDesc":"t","pinnedPhotoList":[]}""", BlueskyWidgetBigProvider::class.java) }
}
