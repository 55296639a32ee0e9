/*
 * Lists the three widget sizes and maps each to a lowercase size label, with LITTE mapping to
 * small.
 */
package com.selsator.livewallpaper.provider

enum class WidgetType {
    LITTE,
    MEDIUM,
    LARGE;

    val widgetSize: String
        get() = when (this) {
            LARGE -> "large"
            MEDIUM -> "medium"
            LITTE -> "small"
        }
}
