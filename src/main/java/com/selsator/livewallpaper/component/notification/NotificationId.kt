/*
 * Enumerates notification IDs. requestCode multiplies the value by 10000 (Weather 104 gives
 * 1040000), and fromValue returns null for an integer that matches no entry.
 */
package com.selsator.livewallpaper.component.notification

/** 通知栏通知ID枚举 */
enum class NotificationId(val value: Int) {
    NotifyPop1(101),
    NotifyPop2(102),
    NotifyPop3(103),
    Weather(104),
    WeatherBad(105),
    DailyRecommend(1001),
    WidgetProviderHold(1002),
    ;

    val requestCode: Int
        get() = value * 10000

    companion object {
        fun fromValue(value: Int): NotificationId? = values().find { it.value == value }
    }
}
