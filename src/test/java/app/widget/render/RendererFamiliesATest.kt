package app.widget.render

import android.widget.TextView
import app.widget.store.WidgetDataManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.provider.BlueskyWidgetMiddleProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** J31: a bound small widget of each family renders through its provider into the renderer's RemoteViews. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SharedBitmapCopy::class])
class RendererFamiliesATest {
    @After
    fun unbind() = WidgetDataManager.deleteData("1") // the binding store outlives the test; ids restart at 1

    private val images = """"backgroundImage":"","backgroundImage2":"","borderImage":"","fontFamilyPath":"""""

    @Test
    fun calendar() { renderBound("calendar", "{}") }

    @Test
    fun analogClock() {
        renderBound("clock", """{"dialStyleImg":"","hourStyleImg":"","minuteStyleImg":"","secondStyleImg":"","backgroundColor":"#FFFFFF",$images}""")
    }

    @Test
    fun digitalClock() { renderBound("clock_digital", "{}") }

    @Test
    fun dashboard() { renderBound("dashboard1", "{}") }

    @Test
    fun weather() { renderBound("weather", "{}") }

    @Test
    fun memorialDay() { renderBound("memorial_day", "{}") }

    /** A weekly countdown whose target passed 10.5 days ago shows 4 days: the next one is 3.5 days ahead, counted from day 1. */
    @Test
    fun weeklyCountdown() {
        val past = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(252)
        val item = """{"titleDesc":"t","startTime":0,"targetTimeStamp":$past,"repeatType":"every_week",$images}"""
        val view = renderBound("memorial_day22", """{$images,"defaultSelect":1,"items":[$item,$item,$item]}""", BlueskyWidgetMiddleProvider::class.java)
        assertEquals("4", view.findViewById<TextView>(R.id.viewId2131363833)?.text.toString())
    }

    @Test
    fun photo() {
        val p = """{"photoPath":""}"""
        renderBound("photo", """{$images,"photoItemList":[$p,$p,$p]}""")
    }

    @Test
    fun panel() {
        renderBound("panel3", """{$images,"cityId":"","province":"","city":"","district":"","weatherIcons":[],"titleDesc":"","startTime":0,"targetTimeStamp":0}""")
    }

    @Test
    fun text() {
        renderBound("text", """{"textColor":"#000000","backgroundColor":"#FFFFFF",$images,"fontFamilyDefaultPath":"","text":"hi"}""")
    }
}
