/*
 * Takes the setting dialog's choice, stores its type and URL in shared refs and completes the
 * deferred job. A download choice also calls applyWallpaper after the job completes.
 */
package wfit

import com.selsator.livewallpaper.common.ui.dialog.SettingType
import app.rating.OnSettingPickListener
import app.wallpaper.item.ListItem
import kotlinx.coroutines.CompletableJob
import kotlin.jvm.internal.Ref

class SettingSelectListener(
    private val selectedType: Ref.ObjectRef<SettingType?>,
    private val selectedUrl: Ref.ObjectRef<String?>,
    private val deferred: CompletableJob,
    private val viewModel: WallpaperPreviewViewModel,
    private val item: ListItem
) : OnSettingPickListener {

    override fun onPick(settingType: SettingType, url: String) {
        selectedType.element = settingType
        selectedUrl.element = url
        deferred.complete()

        when (settingType) {
            // 处理下载
            SettingType.SETTING_DOWNLOAD -> {
                viewModel.applyWallpaper(item, 8)
            }

            else -> Unit
        }
    }

    override fun onCancel() {
        super.onCancel()
        // Cancel completes the job but leaves both refs untouched, so a waiter reads whatever they
        // already held.
        deferred.complete()
    }
}
