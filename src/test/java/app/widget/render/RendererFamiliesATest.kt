package app.widget.render

import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import app.datepicker.FontPickerAdapter
import app.resurl.WidgetDataLoader
import app.widget.store.WidgetDataManager
import app.widget3.WidgetAssetCache
import com.google.gson.JsonParser
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.provider.BlueskySmallWidgetProvider
import com.selsator.livewallpaper.provider.BlueskyWidgetBigProvider
import com.selsator.livewallpaper.provider.BlueskyWidgetMiddleProvider
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherDataManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.BackendRule
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** J31: a bound widget of each family renders through its provider into the renderer's RemoteViews, drawing the data given. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DrawnViews::class])
class RendererFamiliesATest {
    @get:Rule
    val backend = BackendRule()

    @After
    fun unbind() = (1..5).forEach { WidgetDataManager.deleteData("$it") } // the binding store outlives the test; ids restart at 1

    private val images = """"backgroundImage":"","backgroundImage2":"","borderImage":"","fontFamilyPath":"""""

    /** The backend's first place, as its catalogue holds it. */
    private fun firstPlace() = JsonParser.parseString(File("stubs/server/data/places.json").readText()).asJsonArray[0].asJsonObject

    /** A weather widget's config for the place [cityId], drawn with the icons [icons] (the default ones if none). */
    private fun weatherConfig(cityId: String, icons: String = "") =
        """{"cityId":"$cityId","city":"c","province":"","district":"d","weatherIcons":[$icons],"dayOfHours":24,"textColor":"#000000","backgroundColor":"#FFFFFF",$images}"""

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

    /** The weather dashboard of a city the backend has no weather for is drawn all the same, its weather left blank. */
    @Test
    fun weatherDashboardOfAnUnknownCity() {
        renderBound("dashboard10", """{"cityId":"0","weatherIcons":[],"dayOfHours":24,"textColor":"#000000","backgroundColor":"#FFFFFF",$images}""", BlueskyWidgetMiddleProvider::class.java)
        assertEquals("", drawn<TextView>(R.id.viewId2131363852).text.toString())
    }

    /** Weather widgets show the weather of the place given, as the backend's catalogue holds it (its first place). */
    @Test
    fun weather() {
        val place = firstPlace()
        listOf("weather", "weather5").forEach { type ->
            renderBound(type, weatherConfig(place["location"].asJsonObject["Key"].asString))
            val texts = drawnTexts()
            val temp = place["temp"].asInt
            assertTrue("$type: $texts", texts.any { it == "$temp" || it == "$temp°C" } && place["phrase"].asString in texts)
        }
    }

    /** The air quality slot shows the place's air quality, and the sky icon is drawn whole, at the picture's own size. */
    @Test
    fun weatherAirQualityAndSkyIcon() {
        val place = firstPlace()
        val config = weatherConfig(place["location"].asJsonObject["Key"].asString, List(12) { "\"${photo(0x3050D0)}\"" }.joinToString(","))
        renderBound("weather13", config, BlueskyWidgetMiddleProvider::class.java)
        assertEquals(WeatherDataManager.getAirQualityLevel(place["aqi"].asInt), drawn<TextView>(R.id.cb).text.toString())
        renderBound("weather2", config, BlueskyWidgetMiddleProvider::class.java)
        assertEquals(40 to 30, (drawn<ImageView>(R.id.sky_icon).drawable as BitmapDrawable).bitmap.run { width to height })
    }

    /** A forecast of two days shows them, and placeholders for the days the widget has beyond them. */
    @Test
    fun weatherForecastShorterThanTheWidget() {
        backend.serveCopy { File(it, "places.json").run { writeText(readText().replace("\"aqi\":61,", "\"aqi\":61,\"days\":2,")) } }
        val config = weatherConfig("100002")
        renderBound("weather3", config, BlueskyWidgetMiddleProvider::class.java)
        assertEquals(listOf("14°/22°C", "15°/23°C") + List(3) { "--°/--°C" }, drawnTexts().filter { "°/" in it })
        renderBound("weather5", config)
    }

    /** The text clock is drawn at its widget's size. */
    @Test
    fun textClockDrawnAtTheWidgetSize() {
        renderBound("clock_digital3", """{"textColor":"#000000","backgroundColor":"#FFFFFF",$images,"dayOfHours":24}""")
        val size = RuntimeEnvironment.getApplication().resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
        assertEquals(size to size, drawn<TextView>(R.id.hour).rootView.run { width to height })
    }

    /** The memorial day shows its title and the whole days left to its date. */
    @Test
    fun memorialDay() {
        val target = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(12 * 24 + 1)
        renderBound("memorial_day", """{"titleDesc":"Mira's birthday","startTime":0,"targetTimeStamp":$target,"repeatType":"not_repeat",$images}""")
        assertTrue(drawnTexts().containsAll(listOf("Mira's birthday", "12")))
    }

    /** The birthday widget shows the age on the birthday itself: 8 on the day 8 years after the date given. */
    @Test
    fun ageOnTheBirthday() {
        val born = Calendar.getInstance().apply { add(Calendar.YEAR, -8) }.timeInMillis
        renderBound("memorial_day7", """{"titleDesc":"Mira","startTime":0,"targetTimeStamp":$born,"repeatType":"every_year",$images}""")
        assertEquals("8", drawn<TextView>(R.id.viewId2131363795).text.toString())
    }

    /** A memorial day with a single photo shows that photo. */
    @Test
    fun memorialDayWithOnePhoto() {
        val color = 0x3050D0
        renderBound("memorial_day9", """{"titleDesc":"t","startTime":0,"targetTimeStamp":0,"repeatType":"not_repeat",$images,"photoItemList":[{"photoPath":"${photo(color)}"}]}""",
            BlueskyWidgetMiddleProvider::class.java)
        assertEquals(color, drawnColor(R.id.pb59ao))
    }

    /** A weekly countdown whose target passed 10.5 days ago shows 4 days: the next one is 3.5 days ahead, counted from day 1. */
    @Test
    fun weeklyCountdown() {
        val past = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(252)
        val item = """{"titleDesc":"t","startTime":0,"targetTimeStamp":$past,"repeatType":"every_week",$images}"""
        val view = renderBound("memorial_day22", """{$images,"defaultSelect":1,"items":[$item,$item,$item]}""", BlueskyWidgetMiddleProvider::class.java)
        assertEquals("4", view.findViewById<TextView>(R.id.viewId2131363833)?.text.toString())
    }

    /** Each photo given shows in its place. */
    @Test
    fun photo() {
        val colors = listOf(0x3050D0, 0xD03050, 0x30D050)
        renderBound("photo", """{$images,"photoItemList":[${colors.joinToString(",") { """{"photoPath":"${photo(it)}"}""" }}]}""")
        assertEquals(colors, listOf(R.id.slot_4, R.id.slot_3, R.id.slot_1).map(::drawnColor))
    }

    @Test
    fun panel() {
        renderBound("panel3", """{$images,"cityId":"","province":"","city":"","district":"","weatherIcons":[],"titleDesc":"","startTime":0,"targetTimeStamp":0}""")
    }

    /** The text widgets of each size, and the text styles drawn over a picture, show the text given. */
    @Test
    fun text() {
        listOf("text" to BlueskySmallWidgetProvider::class.java, "text" to BlueskyWidgetMiddleProvider::class.java, "text" to BlueskyWidgetBigProvider::class.java,
            "text1" to BlueskySmallWidgetProvider::class.java, "text3" to BlueskyWidgetMiddleProvider::class.java).forEach { (type, size) ->
            renderBound(type, """{"textColor":"#000000","backgroundColor":"#FFFFFF",$images,"fontFamilyDefaultPath":"","text":"hi $type"}""", size)
            assertTrue("$type ${size.simpleName}", "hi $type" in drawnTexts())
        }
    }

    /** A font the common assets hold is offered by the font picker, and a widget naming it draws with the face loaded from that asset. */
    @Test
    fun textInAFontOfTheAssets() {
        val app = RuntimeEnvironment.getApplication()
        AppUtils::class.java.getDeclaredField("appContextRef").run { isAccessible = true; set(null, app) } // the one Application of the process
        val font = "common/SF-UI-Display-Black.ttf"
        assertTrue(runBlocking { WidgetDataLoader.loadCommonDataIfNeed() })
        assertTrue(font in FontPickerAdapter(app).items)
        renderBound("text", """{"textColor":"#000000","backgroundColor":"#FFFFFF","backgroundImage":"","borderImage":"","fontFamilyPath":"$font","fontFamilyDefaultPath":"","text":"hi"}""")
        val asset = WidgetAssetCache.getAssetPath(font)!!
        assertArrayEquals(File("stubs/server/data/fonts/$font").readBytes(), File(asset).readBytes())
        fun width(face: Typeface) = Paint().apply { typeface = face; textSize = 40f }.measureText("Widgets 0123")
        val drawnWidth = width(drawn<TextView>(R.id.contentTextView).typeface)
        assertEquals(width(dranotia.TypefaceLoader.loadTypeface(app, asset)), drawnWidth, 0f)
        assertNotEquals(width(Typeface.DEFAULT), drawnWidth, 0f)
    }
}
