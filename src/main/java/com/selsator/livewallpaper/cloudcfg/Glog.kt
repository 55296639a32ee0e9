/*
 * Debug logging gated by Log.isLoggable. Messages are passed as lambdas, so a disabled tag costs
 * no string building.
 */
package com.selsator.livewallpaper.cloudcfg

import android.util.Log

/** Debug log of the cloud config classes; the message is built only when the tag logs. */
object Glog {
    inline fun d(tag: String, msg: () -> String) {
        if (Log.isLoggable(tag, Log.DEBUG)) Log.d(tag, msg())
    }

    /** A message about main-thread (UI) state. */
    inline fun ui(tag: String, msg: () -> String) = d(tag, msg)
}
