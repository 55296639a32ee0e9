package wfit

import app.wallpaper.item.ListItem
import com.selsator.livewallpaper.common.ui.dialog.SettingType
import com.selsator.livewallpaper.utils.FileUtils
import download.cache.AbstractDownloadCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DownloadCallback(
    private val vm: WallpaperPreviewViewModel,
    private val item: ListItem,
    private val pairRef: Ref.ObjectRef<Pair<SettingType, *>>,
    private val startTime: Long,
    private val remoteFlag: Boolean
) : AbstractDownloadCallback() {

    override fun onSuccess(filePath: String, url: String?) {
        vm.setLoading(false)
        // The setting type is read from pairRef when the callback fires, so that element must be
        // set by then.
        if (item.isLocal()) {
            applyLocalFile(vm, pairRef.element.first, filePath, item)
        } else {
            applyRemoteFile(vm, pairRef.element.first, filePath, item)
        }
        vm.prefetchItem(item)
        // url must not be null; only URLs containing "success_remote" log download detail.
        if (url!!.contains("success_remote")) {
            logDownloadDetail(
                vm, "download_wallpaper_" + pairRef.element.first,
                item, true, "",
                System.currentTimeMillis() - startTime
            )
        }
        // Only downloads report click code 12 and save to the gallery, in GlobalScope outside any
        // view-model scope.
        if (pairRef.element.first == SettingType.SETTING_DOWNLOAD) {
            vm.reportWallpaperClick(item, 12)
            GlobalScope.launch {
                FileUtils.saveToGallery(filePath)
            }
        }
    }

    override fun onFailure(filePath: String, msg: String?) {
        vm.setLoading(false)
        handleDownloadFailure(vm, pairRef.element.first, item, msg)
        // remoteFlag is used only on this failure path.
        logSetResult(vm, item, remoteFlag, false, "download failed")
        logDownloadDetail(
            vm, "download_wallpaper_" + pairRef.element.first,
            item, false, msg ?: "",
            System.currentTimeMillis() - startTime
        )
    }
}
