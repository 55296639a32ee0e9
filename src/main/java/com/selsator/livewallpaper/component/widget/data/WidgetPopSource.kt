/*
 * Names the moments that can trigger a widget popup, each with a numeric code and a config key
 * string.
 */
package com.selsator.livewallpaper.component.widget.data

/**
 * Desc   : Widget 弹窗的来源
 */
enum class WidgetPopSource(val value: Int, val configKey: String) {
    FIRST_ENTER_HOME(1, "first_enter_home"),
    FIRST_BACK_HOME(2, "first_back_home"),
    FIRST_EXIT_APP(3, "first_exit_home")
}
