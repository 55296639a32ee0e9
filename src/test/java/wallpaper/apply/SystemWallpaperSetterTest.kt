package wallpaper.apply

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import callback.WallpaperCallback
import com.selsator.livewallpaper.plugin.WallpaperSetter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

/** J14: a picture is set on the home or the lock screen, or handed to a viewer through the FileProvider. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SystemWallpaperSetterTest.Screens::class])
class SystemWallpaperSetterTest {
    /** Robolectric's own shadow of WallpaperManager can't load on SDK 35 (it names a later class). */
    @Implements(WallpaperManager::class)
    class Screens {
        @Implementation
        fun setBitmap(b: Bitmap?, r: Rect?, backup: Boolean, which: Int): Int = 1.also { set[which] = b }
        companion object { val set = HashMap<Int, Bitmap?>() }
    }

    @Test
    fun pictureGoesToHomeOrLockScreen() {
        val app = RuntimeEnvironment.getApplication()
        // wider than the screen, as a downloaded wallpaper is
        val file = File(app.filesDir, "w.png").apply { ImageIO.write(BufferedImage(1080, 1920, BufferedImage.TYPE_INT_RGB), "png", this) }
        assertTrue(runBlocking { WallpaperSetter().loadSourceAndAwait(app, file.path) })
        assertEquals(setOf(WallpaperManager.FLAG_SYSTEM), Screens.set.keys)
        assertTrue(runBlocking { WallpaperSetter().prepareAndAwait(app, file.path) })
        assertTrue(Screens.set[WallpaperManager.FLAG_LOCK] != null)

        var opened = false
        ViewerWallpaperSetter().setLockWallpaper(app, file.path, object : WallpaperCallback {
            override fun onSuccess(extra: Any?) {}
            override fun onError(tag: String?, message: String?, extra: Any?) {}
            override fun onOpened() { opened = true }
        })
        val viewer = shadowOf(app).nextStartedActivity
        assertTrue(opened)
        assertEquals(Intent.ACTION_ATTACH_DATA, viewer.action)
        assertEquals("${app.packageName}.wallpaper.fileprovider", viewer.data!!.authority)
    }
}
