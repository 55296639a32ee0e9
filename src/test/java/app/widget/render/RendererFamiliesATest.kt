package app.widget.render

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.widget.store.WidgetDataManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.provider.BlueskySmallWidgetProvider
import com.selsator.livewallpaper.provider.BlueskyWidgetMiddleProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowLegacyBitmap
import java.util.concurrent.TimeUnit

/** J31: a bound small widget of each family renders through its provider into the renderer's RemoteViews. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RendererFamiliesATest.SharedBitmapCopy::class])
class RendererFamiliesATest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = shadowOf(AppWidgetManager.getInstance(app))
    private var id = 0

    @After
    fun unbind() = WidgetDataManager.deleteData("$id") // the binding store outlives the test; ids restart at 1

    /** Android shares a copy of a mutable bitmap put in RemoteViews; Robolectric freezes the renderers' reused one. */
    @Implements(Bitmap::class)
    class SharedBitmapCopy : ShadowLegacyBitmap() {
        @RealObject private lateinit var bitmap: Bitmap

        @Implementation
        override fun asShared(): Bitmap = bitmap.copy(bitmap.config!!, false)
    }

    private fun rendered(type: String, data: String, provider: Class<out AppWidgetProvider> = BlueskySmallWidgetProvider::class.java): View {
        manager.setAlwaysRecreateViewsDuringUpdate(true)
        id = manager.createWidget(provider, R.layout.widget_bitmap_container)
        awaitView(id) { it.id == R.id.widget_root }
        WidgetDataManager.saveData("$id", """{"type":"$type","data":$data}""")
        manager.getAppWidgetProviderFor(id).onUpdate(app, AppWidgetManager.getInstance(app), intArrayOf(id))
        return awaitView(id) { it.id != R.id.widget_root }
    }

    private fun awaitView(id: Int, done: (View) -> Boolean): View {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            manager.getViewFor(id)?.takeIf(done)?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("widget $id not rendered")
    }

    private val images = """"backgroundImage":"","backgroundImage2":"","borderImage":"","fontFamilyPath":"""""

    @Test
    fun calendar() { rendered("calendar", "{}") }

    @Test
    fun analogClock() {
        rendered("clock", """{"dialStyleImg":"","hourStyleImg":"","minuteStyleImg":"","secondStyleImg":"","backgroundColor":"#FFFFFF",$images}""")
    }

    @Test
    fun digitalClock() { rendered("clock_digital", "{}") }

    @Test
    fun dashboard() { rendered("dashboard1", "{}") }

    @Test
    fun weather() { rendered("weather", "{}") }

    @Test
    fun memorialDay() { rendered("memorial_day", "{}") }

    /** A weekly countdown whose target passed 10.5 days ago shows 4 days: the next one is 3.5 days ahead, counted from day 1. */
    @Test
    fun weeklyCountdown() {
        val past = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(252)
        val item = """{"titleDesc":"t","startTime":0,"targetTimeStamp":$past,"repeatType":"every_week",$images}"""
        val view = rendered("memorial_day22", """{$images,"defaultSelect":1,"items":[$item,$item,$item]}""", BlueskyWidgetMiddleProvider::class.java)
        assertEquals("4", view.findViewById<TextView>(R.id.viewId2131363833)?.text.toString())
    }

    @Test
    fun photo() {
        val p = """{"photoPath":""}"""
        rendered("photo", """{$images,"photoItemList":[$p,$p,$p]}""")
    }

    @Test
    fun panel() {
        rendered("panel3", """{$images,"cityId":"","province":"","city":"","district":"","weatherIcons":[],"titleDesc":"","startTime":0,"targetTimeStamp":0}""")
    }

    @Test
    fun text() {
        rendered("text", """{"textColor":"#000000","backgroundColor":"#FFFFFF",$images,"fontFamilyDefaultPath":"","text":"hi"}""")
    }
}
