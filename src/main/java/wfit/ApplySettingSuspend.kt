/*
 * Applies a downloaded wallpaper file according to the chosen setting type and, once it succeeds,
 * notifies the listener and opens the result page. The desk and locker types each await a
 * WallpaperSetter call on the file at apkPath, while the download type skips the setter. Each
 * handled type then reports the setting result through the view model, and any other type does
 * nothing.
 */
package wfit

import androidx.appcompat.app.AppCompatActivity
import app.wallpaper.item.ListItem
import com.selsator.livewallpaper.common.report.WsWallpaperClickReport
import com.selsator.livewallpaper.common.ui.dialog.SettingType
import com.selsator.livewallpaper.component.result.BlueskyResultActivity
import com.selsator.livewallpaper.plugin.WallpaperSetter
import com.selsator.livewallpaper.utils.AppUtils

suspend fun applySetting(
    vm: WallpaperPreviewViewModel,
    settingType: SettingType,
    apkPath: String,
    item: ListItem
) {
    // Notifies the setting callback and opens the result page once the wallpaper is applied.
    val showResult = Runnable {
        // If the reference is unset or cleared, nothing runs, including the listener callback.
        val activity = vm.activityRef?.get() as AppCompatActivity?
        if (activity != null) {
            val wallpaperFrom =
                if (vm.params.extraFrom == 6) BlueskyResultActivity.SceneId.ThemeWallPaper
                else BlueskyResultActivity.SceneId.EvviNia
            vm.listener?.onSettingSelected(settingType)
            // Any type other than download opens the page with the Set action.
            val action = if (settingType != SettingType.SETTING_DOWNLOAD) BlueskyResultActivity.Action.Set
                         else BlueskyResultActivity.Action.Download
            BlueskyResultActivity.launchResultPage(
                activity, wallpaperFrom, item.highResUrl ?: "", action,
                item.name() ?: "", item.id(), WsWallpaperClickReport.toSettingCode(item.pType), 2
            )
        }
    }
    val wallpaperSetter = WallpaperSetter()
    when (settingType) {
        SettingType.SETTING_DESK -> {
            // Suspends until the setter reports whether the file loaded; on false the loading
            // state stays as it was and no result page appears.
            val success = wallpaperSetter.loadSourceAndAwait(AppUtils.appContext, apkPath)
            if (success) {
                vm.setItemLoading(false, item)
                showResult.run()
                vm.reportWallpaperClick(item, 11)
            }
            val failMsg = when {
                !success -> "SETTING_DESK set failed"
                else     -> ""
            }
            // Runs on both outcomes, so a failure is still reported with its message.
            vm.reportSettingResult(item, false, success, failMsg)
        }
        SettingType.SETTING_LOCKER -> {
            val success = wallpaperSetter.prepareAndAwait(AppUtils.appContext, apkPath)
            if (success) {
                vm.setItemLoading(false, item)
                showResult.run()
                vm.reportWallpaperClick(item, 11)
            }
            val failMsg = if (!success) "SETTING_LOCKER set failed" else ""
            vm.reportSettingResult(item, false, success, failMsg)
        }
        SettingType.SETTING_DOWNLOAD -> {
            vm.setItemLoading(true, item)
            showResult.run()
            vm.reportSettingResult(item, false, true, "set download success")
        }
        else -> {}
    }
}
