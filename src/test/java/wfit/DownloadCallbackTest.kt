/*
 * Downloads a free live wallpaper from its preview and waits until both outcomes exist: a file in
 * the app's DCIM folder and a row in the backend's downloads list with a count of one. Each
 * polling round queries the backend again through HttpRequestHandler, blocking the test thread.
 */
package wfit

import android.os.Environment
import android.view.View
import app.rating.SettingSelectDialog
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.profile.CollectionListResponseData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendRule
import stubserver.idleUntil
import stubserver.tap
import java.io.File

/** J16: "download" in the preview opened from the feed saves the wallpaper to the gallery and reports the download and its count. */
@RunWith(RobolectricTestRunner::class)
class DownloadCallbackTest {
    @get:Rule
    val backend = BackendRule(tourist = true, roomService = true)

    @Test
    fun downloadLandsInTheGalleryAndIsReported() {
        val app = RuntimeEnvironment.getApplication()
        val (wallpaper, preview) = openFromFeed(Cmd.TabName.Live) { (it as? BlueskyLiveWallpaper)?.takeIf { w -> w.ptype == 0 } }
        // The right panel button opens the set dialog, whose download option is tapped next.
        preview.settledPage().findViewById<View>(R.id.dual_panel_right).tap()
        idleUntil(clockMs = 100) { ShadowDialog.getLatestDialog() is SettingSelectDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.gmqdeb).tap()
        val gallery = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), app.packageName)
        var row: Any? = null
        idleUntil {
            val rows = runBlocking {
                HttpRequestHandler.create(CollectionListResponseData::class.java).path("/blue/mine/downloads/list").build().get()
            }.response as CollectionListResponseData?
            row = rows?.list?.firstOrNull { it.id == wallpaper.wallpaper_id && it.downloadCnt == 1 }
            row != null && gallery.list().orEmpty().isNotEmpty()
        }
        // idleUntil does not fail on timeout, so these checks carry the verdict; exactly one file
        // must land.
        assertEquals(1, gallery.list()!!.size)
        assertEquals(true, row != null)
    }
}
