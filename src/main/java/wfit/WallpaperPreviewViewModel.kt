package wfit

import androidx.appcompat.app.AppCompatActivity
import app.wallpaper.item.ListItem
import com.selsator.livewallpaper.common.report.WsWallpaperClickReport
import com.selsator.livewallpaper.common.ui.dialog.SettingType
import com.selsator.livewallpaper.component.result.BlueskyResultActivity
import com.selsator.livewallpaper.plugin.WallpaperSetter
import com.selsator.livewallpaper.utils.AppUtils

class WallpaperPreviewViewModel {

    /**
     * Locker and desk types finish with the outcome of the apply; download always finishes as a
     * success; any other type does nothing, so finishSetting is never reached.
     */
    private suspend fun applySetting(type: SettingType, item: ListItem, file: String) {
        val reportRunnable = ResultReportRunnable(this, type, item)
        val wallpaperSetter = WallpaperSetter()
        when (type) {
            SettingType.SETTING_LOCKER, SettingType.SETTING_DESK -> {
                val result = prepareSetting(item)
                val success = wallpaperSetter.applyWallpaperAndAwait(
                    AppUtils.getPackageInfo(),
                    file,
                    result.toString(),
                    item.isLocked
                )
                // Yields "SETTING_LOCKER set failed" or "SETTING_DESK set failed", passed on only
                // when the apply fails.
                val errorMessage = "SETTING_${
                    if (type == SettingType.SETTING_LOCKER) "LOCKER" else "DESK"
                } set failed"
                // The result page and the click report follow only a successful apply;
                // finishSetting runs either way.
                if (success) {
                    setItemLoading(false, item)
                    reportRunnable.run()
                    reportWallpaperClick(item, 11)
                }
                finishSetting(item, loading = false, success, errorMessage = if (success) "" else errorMessage)
            }
            SettingType.SETTING_DOWNLOAD -> {
                setItemLoading(true, item)
                reportRunnable.run()
                finishSetting(item, loading = false, success = true, errorMessage = "set download success")
            }
            else -> {}
        }
    }

    class ResultReportRunnable(
        private val viewModel: WallpaperPreviewViewModel,
        private val type: SettingType,
        private val item: ListItem
    ) : Runnable {
        override fun run() {
            // With no live activity this returns before the callback, so neither the listener nor
            // the result page learns of the change.
            val act = viewModel.activityRef?.get() as AppCompatActivity?
            act ?: return
            viewModel.callback?.onSettingChanged(type)
            BlueskyResultActivity.launchResultPage(
                activity = act,
                sceneType = BlueskyResultActivity.SceneId.LiveWallPaper,
                wallpaperId = item.imageUrl ?: "",
                action = if (type == SettingType.SETTING_DOWNLOAD) {
                    BlueskyResultActivity.Action.Download
                } else {
                    BlueskyResultActivity.Action.Set
                },
                wallpaperName = item.name() ?: "",
                wallpaperUrl = item.id(),
                settingVideoType = WsWallpaperClickReport.instance.toSettingCode(item.cata),
                applyFrom = 1
            )
        }
    }
}
