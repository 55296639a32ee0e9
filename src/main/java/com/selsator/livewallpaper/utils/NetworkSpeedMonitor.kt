/*
 * Measures download speed as bytes received per second between successive updateSpeed calls and
 * formats it as a number and a unit. The object keeps the previous byte count and timestamp, first
 * set when the object is initialised, so each call measures the interval since the previous call
 * and then replaces them. The formatted pair is stored in lastSpeed and, if a callback is given,
 * passed to it.
 */
package com.selsator.livewallpaper.utils

import android.net.TrafficStats
import java.util.Locale
import java.util.TimerTask

/**
 * 获取下行网速
 */
object NetworkSpeedMonitor {
    private var lastRxBytes: Long = getRxBytes()
    private var lastTimeMillis: Long = System.currentTimeMillis()
    private var lastSpeed: Pair<String, String> = Pair("", "")
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    /**
     * Calls updateSpeed with no callback, so only the stored counters and lastSpeed change.
     */
    private var updateTask: TimerTask = object : TimerTask() {
        override fun run() {
            updateSpeed()
        }
    }

    fun updateSpeed(callback: ((Pair<String, String>) -> Unit)? = null) {
        val currentRxBytes = getRxBytes()
        val currentTimeMillis = System.currentTimeMillis()
        val speed =
            (currentRxBytes - lastRxBytes) / ((currentTimeMillis - lastTimeMillis) / 1000f)

        lastSpeed = formatSpeed(speed, 0)
        lastTimeMillis = currentTimeMillis
        lastRxBytes = currentRxBytes

        callback?.invoke(lastSpeed)
    }

    fun getRxBytes(): Long {
        // If per-uid receive statistics are unsupported, this reports 0; otherwise it returns the
        // device-wide total.
        return if (TrafficStats.getUidRxBytes(AppUtils.getContext().applicationInfo.uid) == TrafficStats.UNSUPPORTED.toLong()) 0
        else TrafficStats.getTotalRxBytes()
    }

    fun formatSpeed(speed: Float, precision: Int): Pair<String, String> {
        var index = 0
        var speedValue = speed
        // Divides by 1024 until the value is at most 1024 or the unit reaches TB. For example,
        // 1536000 B/s gives 1500 and then 1.46, so with precision 0 the result is ("1", "MB/S").
        // Exactly 1024 stays "1024" with "B/S".
        while (speedValue > 1024 && index < units.size - 1) {
            speedValue /= 1024
            index++
        }
        val formattedSpeed = "%.${precision}f".format(Locale.getDefault(), speedValue)
        val formattedUnit = units[index] + "/S"
        return Pair(formattedSpeed, formattedUnit)
    }
}
