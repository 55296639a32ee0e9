/*
 * Five day offsets, from today to four days ahead, with ordinals 0 to 4.
 */
package com.selsator.livewallpaper.widget.widgets.weather.data

enum class DateIndex {
    TODAY, // 当天
    TOMORROW, // 明天
    IN2DAY,
    IN3DAY,
    IN4DAY
}
