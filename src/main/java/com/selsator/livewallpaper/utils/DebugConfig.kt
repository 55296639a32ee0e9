/*
 * Holds debug-time helpers: a debug-mode flag read once from LocalKV and then cached, a check for
 * signed digit strings, a parser for width-by-height strings, and a check of install age against
 * one day.
 */
package com.selsator.livewallpaper.utils

import android.util.SizeF
import renrodex.LocalKV
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * 存放 DebugMode 的一些开发常量
 */
abstract class DebugConfig {

    companion object {

        /**
         * Stays null until the first isDebugMode call; after that, later changes to the stored
         * setting are not picked up by this cache.
         */
        private var debugModeCache: Boolean? = null

        /**
         * 是否是 DebugMode
         */
        fun isDebugMode(): Boolean {
            if (debugModeCache == null) {
                debugModeCache = LocalKV.getBoolean("sp_setting_is_debug_mode", false)
            }
            return debugModeCache!!
        }

        fun isNumeric(str: String?): Boolean {
            // Allows an optional leading sign followed by zero or more digits, so "+12" matches,
            // and so do an empty string and a lone "-".
            val pattern: Pattern = Pattern.compile("^[-\\+]?[\\d]*$")
            return pattern.matcher(str).matches()
        }

        fun parseResolution(resolution: String): SizeF {
            // Splits on x, X or *, so "1080x1920" gives SizeF(1080, 1920); a part that is not a
            // number makes toFloat throw NumberFormatException.
            val wh = resolution.split(Regex("x|X|\\*"))

            return SizeF(
                if (wh.isNotEmpty()) wh[0].toFloat() else 0f,
                if (wh.size > 1) wh[1].toFloat() else 0f,
            )
        }

        /**
         * 是否在一天内
         */
        fun isExpiredOneDay(): Boolean {
            val installTime = AppUtils.getInstallTime()
            // An install time of 0 is treated as being within the first day.
            return if (installTime == 0L) {
                true
            } else {
                System.currentTimeMillis() - installTime <= TimeUnit.DAYS.toMillis(1)
            }
        }

    }
}
