package wfit

import android.os.Environment
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.rating.SettingSelectDialog
import app.wallpaper.item.LiveWallpaperItem
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.net.HtppRequestHandler
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import com.selsator.livewallpaper.component.profile.CollectionListResponseData
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendRule
import stubserver.idleUntil
import unlock.UnlockManager
import java.io.File

/** J16: "download" in the preview saves the wallpaper to the gallery and reports the download and its count. */
@RunWith(RobolectricTestRunner::class)
class DownloadCallbackTest {
    @get:Rule
    val backend = BackendRule(device = true)

    @Test
    fun downloadLandsInTheGalleryAndIsReported() {
        val app = RuntimeEnvironment.getApplication()
        runBlocking { WaAccountManager.loginAsTourist() }
        val wallpaper = indexWallpapers()[0]
        // 6: opened from a theme, whose unlock came first
        openPreview(BlueskyPreviewParams(list = listOf(LiveWallpaperItem(wallpaper)), extraFrom = 6)).use { c ->
            val vm = ViewModelProvider(c.get())[WallpaperPreviewViewModel::class.java]
            vm.beginSetting(vm.getItemAt(0)!!, UnlockManager(c.get()), 3)
            idleUntil { ShadowDialog.getLatestDialog() is SettingSelectDialog }
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.gmqdeb)!!.performClick()
            val gallery = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), app.packageName)
            var row: Any? = null
            idleUntil {
                val rows = runBlocking {
                    HtppRequestHandler.create(CollectionListResponseData::class.java).path("/blue/mine/downloads/list").build().get()
                }.response as CollectionListResponseData?
                row = rows?.list?.firstOrNull { it.id == wallpaper.wallpaper_id && it.downloadCnt == 1 }
                row != null && gallery.list().orEmpty().isNotEmpty()
            }
            assertEquals(1, gallery.list()!!.size)
            assertEquals(true, row != null)
        }
    }
}
