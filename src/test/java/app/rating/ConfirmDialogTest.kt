/*
 * Opens a preview of a live wallpaper that has the voice setting, then for each of two dialog
 * buttons calls DownloadCallback.onSuccess directly to bring up ConfirmDialog. It taps the button
 * and checks the "EXT_OPEN_VOLUME" string that BlueskyLiveWallpaperService reads from its cache
 * store.
 */
package app.rating

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.wallpaper.item.LiveWallpaperItem
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.dialog.SettingType
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import com.selsator.livewallpaper.plugin.BlueskyLiveWallpaperService
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendRule
import stubserver.tap
import wfit.DownloadCallback
import wfit.WallpaperPreviewViewModel
import kotlin.jvm.internal.Ref
import wfit.indexWallpapers
import wfit.openPreview

/** J15: a live wallpaper with sound asks ConfirmDialog; the answer is the EXT_OPEN_VOLUME the service plays with. */
@RunWith(RobolectricTestRunner::class)
class ConfirmDialogTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun soundAnswerIsStoredForTheService() {
        val app = RuntimeEnvironment.getApplication()
        // first() throws unless the index holds a wallpaper whose enableDisplayVoiceSetting() is
        // true.
        val voiced = indexWallpapers().first { it.enableDisplayVoiceSetting() }
        openPreview(BlueskyPreviewParams(list = listOf(LiveWallpaperItem(voiced)))).visible().use { c ->
            val vm = ViewModelProvider(c.get())[WallpaperPreviewViewModel::class.java]
            // Each pair is a button id in the dialog and the string that must then be stored:
            // R.id.ucog85qx0 gives "true" and R.id.a931Zbg57eo gives "false".
            for ((button, volume) in listOf(R.id.ucog85qx0 to "true", R.id.a931Zbg57eo to "false")) {
                // Ref.ObjectRef is the holder the callback takes for the chosen setting; it starts
                // as SETTING_DESK with an empty second value.
                val pick = Ref.ObjectRef<Pair<SettingType, *>>().apply { element = SettingType.SETTING_DESK to "" }
                // onSuccess is called with a path built from the wallpaper id, so no real download
                // runs before the dialog.
                DownloadCallback(vm, vm.getItemAt(0)!!, pick, 0L, false).onSuccess("/data/w/${voiced.wallpaper_id}.mp4", "")
                shadowOf(Looper.getMainLooper()).idle()
                // The cast throws if the latest dialog is not a ConfirmDialog, which fails the
                // test on that round.
                val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
                dialog.findViewById<android.view.View>(button)!!.tap()
                shadowOf(Looper.getMainLooper()).idle()
                // The default "" matches neither expected value, so a missing key fails the check.
                assertEquals(volume, BlueskyLiveWallpaperService.cacheMmkvLazy.getString("EXT_OPEN_VOLUME", ""))
            }
        }
    }
}
