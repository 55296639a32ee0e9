/*
 * Persists per-pop show time, cycle time and show count in LocalKV, prefixing every key with uid
 * so instances with different uids keep separate values. Each property read or write goes straight
 * to LocalKV without caching, and a missing key reads as 0.
 */
package com.selsator.livewallpaper.component.notification.notificaionpop

import android.content.Context
import renrodex.LocalKV

open class PopStorage(ctx: Context, uid: String) {

    companion object {}

    var uid: String

    init {
        this.uid = uid
    }

    var showTime
        get() = getLong("pop_show_time", 0L)
        set(value) { saveLong("pop_show_time", value)}
    var cycleTime
        get() = getLong("pop_cycle_time", 0L)
        set(value) { saveLong("pop_cycle_time", value)}
    var showCount
        get() = getLong("pop_show_count", 0L)
        set(value) { saveLong("pop_show_count", value)}

    fun saveLong(s: String, l: Long) {
        LocalKV.putLong(this.uid + s, l)
    }

    fun getLong(s : String, l: Long):Long {
        return LocalKV.getLong(this.uid + s, l)
    }
}
