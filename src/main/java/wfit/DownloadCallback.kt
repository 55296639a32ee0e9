/*
 * Handles the outcome of a wallpaper download. On success it clears loading, applies the chosen
 * setting from the file and reports the download; for the download type it also copies the file to
 * pictures. On failure it reports both the setting failure and the download failure. The setting
 * type is read from pairRef when the callback fires, so the ref must already hold a pair.
 */
package wfit

import app.wallpaper.item.ListItem
import com.selsator.livewallpaper.common.ui.dialog.SettingType
import com.selsator.livewallpaper.utils.FileUtils
import download.cache.AbstractDownloadCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

class DownloadCallback(
    private val vm: WallpaperPreviewViewModel,
    private val item: ListItem,
    private val pairRef: Ref.ObjectRef<Pair<SettingType, *>>,
    private val startTime: Long,
    private val remoteFlag: Boolean
) : AbstractDownloadCallback() {

    override fun onSuccess(filePath: String, url: String?) {
        vm.setLoading(false)
        // Static wallpapers use the standalone applySetting only while vm.cycle is empty; live
        // wallpapers or a non-empty cycle go through the view model's own applySetting.
        if (!item.isLiveWallpaper && vm.cycle.isEmpty()) {
            vm.viewModelScope.launch { applySetting(vm, pairRef.element.first, filePath, item) }
        } else {
            vm.viewModelScope.launch { vm.applySetting(pairRef.element.first, item, filePath) }
        }
        vm.prepareItem(item)
        // The download is reported here only when the url contains this marker; url must be
        // non-null or this throws.
        if (url!!.contains("success_remote")) {
            vm.reportDownload(
                "download_wallpaper_" + pairRef.element.first,
                item, true, "",
                System.currentTimeMillis() - startTime
            )
        }
        if (pairRef.element.first == SettingType.SETTING_DOWNLOAD) {
            vm.reportWallpaperClick(item, 12)
            // The copy runs in GlobalScope, so it is not cancelled along with the view model.
            GlobalScope.launch {
                FileUtils.copyToPictures(filePath)
            }
        }
    }

    override fun onFailure(filePath: String, msg: String?) {
        vm.setLoading(false)
        vm.reportSettingResult(item, remoteFlag, false, "download failed")
        // Duration is the milliseconds elapsed since startTime; a null message is reported as
        // empty.
        vm.reportDownload(
            "download_wallpaper_" + pairRef.element.first,
            item, false, msg ?: "",
            System.currentTimeMillis() - startTime
        )
    }
}
