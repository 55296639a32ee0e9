/*
 * Follows a free static wallpaper from the feed into the preview and through the set dialog, first
 * for the home screen and then for the lock screen, and checks the bitmap handed to
 * WallpaperManager. The Screens shadow replaces setBitmap and records each bitmap in a map keyed
 * by the screen flag, which the test reads back. The second test calls ViewerWallpaperSetter
 * directly and checks the intent it starts for an outside viewer.
 */
package wallpaper.apply

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.view.View
import app.rating.SettingSelectDialog
import callback.WallpaperCallback
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.component.previewlist.BlueskyPreviewActivity
import com.selsator.livewallpaper.component.result.BlueskyResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendRule
import stubserver.idleUntil
import stubserver.tap
import wfit.openFromFeed
import wfit.settledPage
import java.io.File
import java.net.URL

/** J14: from the static feed, a free picture is set on the home screen, then on the lock screen, its pixels reaching WallpaperManager; or handed to a viewer through the FileProvider. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SystemWallpaperSetterTest.Screens::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SystemWallpaperSetterTest {
    /** Robolectric's own shadow of WallpaperManager can't load at SDK 35: it names android.app.wallpaper.WallpaperDescription, a class of SDK 36. */
    @Implements(WallpaperManager::class)
    class Screens {
        @Implementation
        fun setBitmap(b: Bitmap?, r: Rect?, backup: Boolean, which: Int): Int = 1.also { set[which] = b }
        companion object { val set = HashMap<Int, Bitmap?>() }
    }

    @get:Rule
    val backend = BackendRule(tourist = true, roomService = true)

    private fun setOn(preview: ActivityController<BlueskyPreviewActivity>, screen: Int) {
        // Taps the first of the two panel buttons that is shown; that tap must open a
        // SettingSelectDialog.
        preview.settledPage().let { p -> listOf(R.id.dual_panel_left, R.id.dual_panel_right).map { p.findViewById<View>(it) }.first { it.isShown } }.tap()
        // clockMs moves the looper clock on by 100 ms each round so that delayed dialog work can
        // run.
        idleUntil(clockMs = 100) { (ShadowDialog.getLatestDialog() as? SettingSelectDialog)?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(screen).tap()
    }

    @Test
    fun freePictureGoesToHomeThenLock() {
        val app = RuntimeEnvironment.getApplication()
        val (free, preview) = openFromFeed(Cmd.TabName.Static) { (it as? BlueskyEvviNia)?.takeIf { w -> w.ptype == 0 } }
        // The reference colour is read straight from the stub server's file that the wallpaper
        // bean names.
        val colour = URL(free.mobile_file_1k).openStream().use { BitmapFactory.decodeStream(it) }.getPixel(0, 0)
        // Gives null until a bitmap has been set for that flag, which is what the waits below poll
        // on.
        fun centre(which: Int) = Screens.set[which]?.let { it.getPixel(it.width / 2, it.height / 2) }
        setOn(preview, R.id.spv8r)
        idleUntil(clockMs = 100) { centre(WallpaperManager.FLAG_SYSTEM) != null }
        // Comparing the source's corner with the set bitmap's centre lets the setter scale or
        // crop, as long as the colour at those two points agrees.
        assertEquals(colour, centre(WallpaperManager.FLAG_SYSTEM))
        var result: Intent? = null
        // Setting the home screen must also start the result page before the lock screen is tried.
        idleUntil { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == BlueskyResultActivity::class.java.name }?.also { result = it } != null }
        assertTrue(result != null)
        setOn(preview, R.id.xlirbm591)
        idleUntil(clockMs = 100) { centre(WallpaperManager.FLAG_LOCK) != null }
        assertEquals(colour, centre(WallpaperManager.FLAG_LOCK))
    }

    @Test
    fun viewerGetsThePictureThroughTheFileProvider() {
        val app = RuntimeEnvironment.getApplication()
        // An empty file is enough, since only the action and the URI handed to the viewer are
        // checked.
        val file = File(app.filesDir, "w.png").apply { writeText("") }
        var opened = false
        ViewerWallpaperSetter().setLockWallpaper(app, file.path, object : WallpaperCallback {
            override fun onSuccess(extra: Any?) {}
            override fun onError(tag: String?, message: String?, extra: Any?) {}
            override fun onOpened() { opened = true }
        })
        val viewer = shadowOf(app).nextStartedActivity
        // There is no looper idling before these checks, so onOpened and the activity start both
        // happen before setLockWallpaper returns.
        assertTrue(opened)
        assertEquals(Intent.ACTION_ATTACH_DATA, viewer.action)
        assertEquals("${app.packageName}.wallpaper.fileprovider", viewer.data!!.authority)
    }
}
