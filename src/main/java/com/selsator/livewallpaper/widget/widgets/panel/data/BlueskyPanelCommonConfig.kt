/*
 * Holds a panel widget's serializable settings (colours, images, font, weather location, photos
 * and a titled countdown target with a repeat rule) and derives display values from them.
 * getDatePoor asks getNextTargetTimestamp for the next target, which rolls a past target forward
 * by the repeat rule. It then splits the remaining span with CalendarUtil.splitDuration.
 */
package com.selsator.livewallpaper.widget.widgets.panel.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import dranotia.ClockParts
import dranotia.ColorUtils2
import dranotia.CalendarUtil
import dranotia.MonthDiff

/**
 * The JSON keys come from the SerializedName annotations, so textColor and backgroundColor fill
 * fontColor and bgColor. repeatType is compared against the strings matched in
 * getNextTargetTimestamp.
 */
data class BlueskyPanelCommonConfig(
    @SerializedName("textColor") var fontColor: String = "#FF000000",
    @SerializedName("backgroundColor") val bgColor: String = "#FFFFFFFF",
    @SerializedName("backgroundImage") val backgroundImage: String = "",
    @SerializedName("backgroundImage2") val backgroundImage2: String = "",
    @SerializedName("borderImage") val borderImage: String = "",
    @SerializedName("fontFamilyPath") val fontFamilyPath: String = "",
    @SerializedName("dayOfHours") val dayOfHours: Int = 12,
    @SerializedName("cityId") val cityId: String,
    @SerializedName("province")  val province: String,
    @SerializedName("city") val city: String,
    @SerializedName("district") val district: String,
    @SerializedName("weatherIcons") val weatherIcons: List<String>,
    @SerializedName("photoItemList") val photoItemList: List<PhotoItem>?,
    // 面板
    @SerializedName("titleDesc") val titleDesc: String,
    @SerializedName("startTime") val startTime: Long,
    @SerializedName("targetTimeStamp") val targetTimeStamp: Long,
    @SerializedName("repeatType") val repeatType: String = "not_repeat"

) : Serializable {

    // Parsed colour value; the string form is available through the bgColor property
    fun getBgColor(): Int = ColorUtils2.parseColor(bgColor)

    // Parsed colour value; the string form is available through the fontColor property
    fun getFontColor(): Int = ColorUtils2.parseColor(fontColor)

    val fontColorOrNull get() = ColorUtils2.parseColorOrNull(fontColor)

    fun getDatePoor(timestamp: Long = System.currentTimeMillis()): ClockParts {
        val mTargetTimeStamp = getNextTargetTimestamp(timestamp)
        // abs keeps the span positive when the target stays in the past, as with not_repeat or an
        // unmatched repeatType. The result is then the time elapsed since the target.
        val diff: Long = abs(mTargetTimeStamp - timestamp)

        return CalendarUtil.splitDuration(diff)
    }

    /**
     * 基于当前时间计算的用于展示的下一个目标时间戳
     */
    fun getNextTargetTimestamp(timestamp: Long = System.currentTimeMillis()): Long {
        // 当前配置的日期如果已失效，需要计算下一个日期点
        if (targetTimeStamp >= timestamp) {
            return targetTimeStamp
        }

        // 不重复时 维持当前日期
        if (repeatType == "not_repeat") {
            return targetTimeStamp
        }

        // The calendar uses the default time zone, so adding days, weeks, months or years keeps
        // the target's time of day.
        val now = Calendar.getInstance()
        now.time = Date(targetTimeStamp)

        val diff = timestamp - targetTimeStamp
        when (repeatType) {
            "every_day" -> {
                // This adds whole days elapsed plus one. For example, with the target on day 0 at
                // 10:00 and now on day 2 at 08:00, diff is 1 day 22 h, days is 2, and the result
                // is day 2 at 10:00.
                val days = (diff / TimeUnit.DAYS.toMillis(1)) + 1
                now.add(Calendar.DAY_OF_MONTH, days.toInt())
            }

            "every_week" -> {
                val days = (diff / TimeUnit.DAYS.toMillis(7)) + 1
                // This counts whole weeks elapsed plus one and adds that many weeks.
                now.add(Calendar.WEEK_OF_YEAR, days.toInt())
            }

            "every_month" -> {
                val months = MonthDiff(Date(timestamp), Date(targetTimeStamp)).monthsBetween()
                now.add(Calendar.MONTH, months + 1)
            }

            "every_year" -> {
                val years = MonthDiff(Date(timestamp), Date(targetTimeStamp)).wholeYears()
                now.add(Calendar.YEAR, years + 1)
            }
        }

        // A repeatType that matches no branch leaves the calendar unchanged, so the original past
        // target is returned.
        return now.timeInMillis
    }
}
