/*
 * Names two setting-check modes, Default and OnlyVip, carrying no data.
 */
package com.selsator.livewallpaper.component.previewlist.setting_check

enum class SettingCheckerType {
    Default,

    OnlyVip
}
