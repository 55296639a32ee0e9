/*
 * Applies a wallpaper in stages. It checks unlock and activity state, gets a setting type and URL
 * either directly or from the setting dialog, checks storage permission for downloads, runs a
 * pre-download check, then starts the download. Each failing stage reports a reason through
 * reportSettingResult and clears loading before returning.
 */
package wfit

import android.os.Build
import records.UnlockRecords
import kotlin.jvm.internal.Ref
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.dialog.SettingType
import com.selsator.livewallpaper.utils.ToastUtils
import app.wallpaper.item.ListItem
import wallpaper.model.WallpaperItem
import unlock.UnlockManager

/**
 * pickAndApply：选择设置方式并应用
 * 流程：
 * 1. 校验 extraFrom
 * 2. 校验 activity 存活
 * 3. 选择设置方式
 * 4. 校验 activity 存活
 * 5. 下载存储权限
 * 6. 下载前校验
 * 7. 启动下载
 */
internal suspend fun WallpaperPreviewViewModel.pickAndApply(
    item: ListItem,
    unlockManager: UnlockManager
) {
    // Flag sent with every report, true while the item is not recorded as unlocked.
    val isWallpaperPreviewItem = !UnlockRecords.isUnlocked(
        item.id(),
        item.type
    )

    // The unlock check is skipped when extraFrom is 5 or 6.
    if (params.extraFrom != 5 && params.extraFrom != 6) {
        if (!unlockManager.canUnlock(item)) {
            reportSettingResult(item, isWallpaperPreviewItem, false, "unlock failed")
            setLoading(false)
            return
        }
    }

    val act = activityRef?.get() ?: return
    if (isActivityDestroyed()) {
        reportSettingResult(item, isWallpaperPreviewItem, false, "activity is destroyed")
        setLoading(false)
        return
    }

    // extraFrom 5 skips the dialog and sets the desk wallpaper from the item's media path.
    val pick = if (params.extraFrom == 5) {
        SettingType.SETTING_DESK to WallpaperItem(
            item.getRawOrigin(),
            item.isLiveWallpaper,
            item.getSize()
        ).mediaPath
    } else {
        showSettingDialog(act, item)
    }
    if (pick == null) {
        reportSettingResult(item, isWallpaperPreviewItem, false, "after waitPickOperating not choose")
        setLoading(false)
        return
    }

    // Waiting for the pick suspends, so the activity is checked again.
    if (isActivityDestroyed()) {
        reportSettingResult(item, isWallpaperPreviewItem, false, "after waitPickOperating activity is destroyed")
        setLoading(false)
        return
    }

    if (pick.first == SettingType.SETTING_DOWNLOAD) {
        // The permission request runs only for downloads and only below Android 11.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            val granted = requestVoicePermission()
            if (!granted) {
                reportSettingResult(item, isWallpaperPreviewItem, false, "requestStoragePermission failed")
                setLoading(false)
                ToastUtils.showToastRes(R.string.yiqvn90hxm)
                return
            }
        }
    }

    if (!tryPrepare(item)) {
        reportSettingResult(item, isWallpaperPreviewItem, false, "verifyDownloadLast failed")
        setLoading(false)
        return
    }

    // Start time handed to DownloadCallback along with the chosen pick.
    val t = System.currentTimeMillis()
    reportSettingType(pick.first, item)
    startDownload(item, pick.second, DownloadCallback(this, item, Ref.ObjectRef<Pair<SettingType, *>>().apply { element = pick }, t, isWallpaperPreviewItem))
}
