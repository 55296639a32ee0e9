/*
 * A single compile-time constant, inlined into every place that uses it.
 */
package com.selsator.livewallpaper.component.notification.notificaionpop

/** The log tag of the pop notification checks. */
object LogTags {
    const val tag = "NotificationPop"
}
