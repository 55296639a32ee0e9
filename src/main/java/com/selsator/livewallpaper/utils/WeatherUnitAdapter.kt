/*
 * Groups unit enums with integer codes and static helpers that turn weather values into metric
 * text: whole Celsius, km/h with one decimal, or millimetres. Unit strings match
 * case-insensitively. A null or unknown unit yields an empty string, or 0.0 from toKmh. The
 * Context overloads delegate to the plain versions.
 */
package com.selsator.livewallpaper.utils

import android.content.Context

import com.selsator.livewallpaper.component.weather.data.UnitValueBean

abstract class WeatherUnitAdapter() {
    enum class TimeUnit(val value: Int) {
        Hour12(0), // Time format: 12:00
        Hour24(1), // Time format: 00:00
    }

    enum class DateUnit(val value: Int) {
        MonthDay(0),
        DayMonth(1),
    }

    enum class VisibilityUnit(val value: Int) {
        Km(0),
        Mi(1),
        M(2)
    }

    /**
     * Each value is a distinct bit, so several changes can share one Int mask; for example,
     * Temperature or Wind gives 3.
     */
    enum class UnitChangeDefine(val value: Int) {
        Temperature(1),
        Wind(2),
        Precipitation(4),
        Pressure(8),
        Visibility(16),
        Time(32),
        Date(64),
    }

    enum class TemperatureUnit(val value: Int) {
        Celsius(0),
        Fahrenheit(1),
    }

    enum class WindUnit(val value: Int) {
        Kmh(0),
        Mih(1),
        Ms(2),
        Kts(3),
    }

    enum class RainfallUnit(val value: Int) {
        MM(0),
        IN(1),
    }

    enum class PressureUnit(val value: Int) {
        Hpa(0),
        Lbsin2(1),
        MmHg(2),
        InHg(3),
        Kpa(4),
        Mb(5),
    }

    companion object {
        /**
         * Multiplies the value by the unit's km/h factor: for toKmh(10.0, "M/S") the unit
         * lowercases to m/s and the result is 36.0. An unknown unit has ratio 0.0, so the result
         * is 0.0.
         */
        fun toKmh(value: Double, unit: String?): Double {
            if (unit == null) {
                return 0.0
            }
            val format = unit.lowercase()
            val ratio = when (format) {
                "km/h" -> 1.0
                "mi/h" -> 1.60934
                "m/s" -> 3.6
                "kts" -> 1.852
                else -> 0.0 // unknown
            }
            return value * ratio
        }

        /**
         * Fahrenheit is converted to Celsius and toInt truncates toward zero: 212 with "F" gives
         * "100°C", and 21.9 with "c" gives "21°C".
         */
        fun formatTemperature(value: Double, unit: String?): String {
            if (null == unit || unit.isEmpty()) {
                return ""
            }

            return when (unit.lowercase()) {
                "c" -> "%d°C".format(value.toInt())
                "f" -> "%d°C".format(((value - 32) * 5 / 9).toInt())
                else -> ""
            }
        }

        /**
         * Uses the same conversion but returns only the number; for example, 212 with "f" gives
         * "100".
         */
        fun formatTemperatureValue(value: Double, unit: String?): String {
            if (null == unit || unit.isEmpty()) {
                return ""
            }

            return when (unit.lowercase()) {
                "c" -> "%d".format(value.toInt())
                "f" -> "%d".format(((value - 32) * 5 / 9).toInt())
                else -> ""
            }
        }

        /**
         * Every recognized unit ends as km/h text: 10.0 kts becomes 18.52 and prints as
         * "18.5km/h". %.1f follows the default locale, so the separator may be a comma.
         */
        fun formatSpeedKmh(value: Double, unit: String?): String {
            if (unit == null) {
                return ""
            }
            // toKmh already converts the value to km/h
            val km = toKmh(value, unit)
            val format = unit.lowercase()
            return when (format) {
                "km/h" -> "%.1fkm/h".format(km)
                "mi/h" -> "%.1fkm/h".format(km)
                "m/s" -> "%.1fkm/h".format(km)
                "kts" -> "%.1fkm/h".format(km)
                else -> "" // unknown
            }
        }

        /**
         * Inches are multiplied by 25.4, so 1.0 with "IN" gives "25.4mm"; an empty unit falls to
         * the else branch.
         */
        fun formatRainfall(value: Double, unit: String?): String {
            if (unit == null) {
                return ""
            }
            return when(unit.lowercase()) {
                "mm" -> "%.1fmm".format(value)
                "in" -> "%.1fmm".format(value * 25.4)
                else -> ""
            }
        }

        fun formatTemperature(ctx: Context, value: Double, unit: String?): String {
            return formatTemperature(value, unit)
        }

        fun formatTemperatureValue(ctx: Context, value: Double, unit: String?): String {
            return formatTemperatureValue(value, unit)
        }

        fun formatSpeed(ctx: Context, value: Double, unit: String?): String {
            return formatSpeedKmh(value, unit)
        }

        fun formatRainfall(ctx: Context, value: Double, unit: String?): String {
            return formatRainfall(value, unit)
        }

        /**
         * A null bean shows "---"; otherwise the bean goes through the speed formatter, giving
         * km/h text or an empty string.
         */
        fun formatUnitValue(ctx: Context, value: UnitValueBean?): String {
            if (value == null) {
                return "---"
            }
            return formatSpeed(ctx, value.value, value.unit)
        }
    }
}
