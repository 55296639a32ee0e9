/*
 * Serializable holder for the selected theme tab name, which defaults to 精选.
 */
package com.selsator.livewallpaper.component.widget.data

import java.io.Serializable

/**
 * Desc   : 主题切换 Tab
 */
class BlueskyThemeTabSwitchConfig : Serializable {
    var themeTabName: String = "精选"
}
