/*
 * Single-method listener for a picked setting; onCancel defaults to a no-op.
 */
package app.rating

import com.selsator.livewallpaper.common.ui.dialog.SettingType

/**
 * What the setting dialog reports: the picked setting with the file path it applies, or a close
 * without a pick.
 */
fun interface OnSettingPickListener {
    fun onPick(settingType: SettingType, url: String)

    fun onCancel() {}
}
