/*
 * Checks that taps on rendered widgets reach their handlers. A book widget's click intent, built
 * with buildClickIntent, goes straight to WidgetClickReceiver, which writes a new answer into the
 * widget's saved data. Shortcut and applet views come from renderBound with the process suffix
 * forced to "master", and clicking them starts activities that the shadow application records. The
 * backend rule serves the data the receiver and renderers fetch. The answer is read through
 * awaitMain rather than right away.
 */
package app.widget.click

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import app.widget.AppletActivity
import app.widget.render.SharedBitmapCopy
import app.widget.render.renderBound
import app.widget.store.WidgetDataManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.provider.BlueskyWidgetMiddleProvider
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.widget.widgets.book.BookWidgetClickHandle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.BackendRule
import stubserver.awaitMain

/** J32: widget taps - the answer book's through WidgetClickReceiver, shortcut and applet items open their apps. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SharedBitmapCopy::class])
class WidgetTapsTest {
    @get:Rule
    val backend = BackendRule()

    private val app = RuntimeEnvironment.getApplication()

    /** Renders a bound small widget as the providers do in their "master" process, where the renderers attach the taps. */
    private fun tapTarget(type: String, data: String, target: Int): View {
        // processSuffix is a static field set by reflection, because the renderers attach taps
        // only when the suffix is "master".
        AppUtils::class.java.getDeclaredField("processSuffix").run { isAccessible = true; set(null, "master") }
        return renderBound(type, data).findViewById(target)!!
    }

    @Test
    fun tapOnBookWidgetStoresNextAnswer() {
        // The shadow places a widget of the middle provider and returns its new id, which also
        // keys the saved binding.
        val id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(BlueskyWidgetMiddleProvider::class.java, R.layout.widget_bitmap_container)
        // Stored as the app binds a widget: "data" is a nested object.
        WidgetDataManager.saveData("$id", """{"type":"book1","size":"medium","data":{}}""")
        // Delivered as the system delivers the widget's broadcast to the manifest receiver.
        WidgetClickReceiver().onReceive(app, Intent().buildClickIntent(app, id, BookWidgetClickHandle::class.java))
        // The regex takes the first "title":"…" value in the stored JSON and yields null while
        // there is none.
        val answer = awaitMain { Regex("\"title\":\"([^\"]+)\"").find(WidgetDataManager.loadData("$id")!!)?.groupValues?.get(1) }
        // The message shows the value found. Either answer passes, because the test does not fix
        // which one is drawn.
        assertTrue("$answer", answer in listOf("Trust your plan", "Wait a little"))
    }

    @Test
    fun shortcutAndAppletTapsOpenTheirApps() {
        // A launcher entry for the notes package, so that tapping the shortcut can resolve the
        // package to its main activity.
        val launcher = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "com.example.notes"
                name = "com.example.notes.Main"
                applicationInfo = ApplicationInfo().apply { packageName = "com.example.notes" }
            }
        }
        // It is registered for MAIN with CATEGORY_LAUNCHER, the intent a launcher lookup by
        // package uses.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher)
        val shortcut = """{"appIconBg":"","appIcon":"","pkgName":"com.example.notes"}"""
        // The shortcut item names only pkgName, and the expected component comes from the resolve
        // info above.
        tapTarget("shortcut0", """{"backgroundImage":"","borderImage":"","defaultSelect":1,"items":[$shortcut]}""", R.id.n41uvar5Ze8).performClick()
        assertEquals(ComponentName("com.example.notes", "com.example.notes.Main"), shadowOf(app).nextStartedActivity.component)

        val applet = """{"appletIcon":"","backgroundImage":"","borderImage":"","appletName":"Notes","targetPath":"notes://today","widthDP":60,"heightDP":60}"""
        // The applet list holds the same item twice. A tap opens AppletActivity rather than
        // targetPath directly.
        tapTarget("applet1", """{"backgroundImage":"","borderImage":"","defaultSelect":1,"items":[$applet,$applet]}""", R.id.viewId2131361953).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(AppletActivity::class.java.name, opened.component?.className)
        // Creating AppletActivity from the recorded intent makes it open targetPath, which then
        // shows as the data of the activity it starts.
        val activity = Robolectric.buildActivity(AppletActivity::class.java, opened).create().get()
        assertEquals(Uri.parse("notes://today"), shadowOf(activity).nextStartedActivity.data)
    }
}
