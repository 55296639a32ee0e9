/*
 * Three plain enum values, carrying no fields or methods.
 */
package com.selsator.livewallpaper.common.ui.dialog

enum class SettingType {
    SETTING_DESK,
    SETTING_LOCKER,
    SETTING_DOWNLOAD
}
