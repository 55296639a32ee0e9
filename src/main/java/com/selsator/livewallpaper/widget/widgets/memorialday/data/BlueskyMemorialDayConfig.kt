/*
 * Holds one countdown entry read by Gson and derives display values from it.
 * getNextTargetTimestamp rolls a past target forward by its repeat rule. The progress, gap and
 * Left/Passed values all measure against that rolled time, not targetTimeStamp itself. Those
 * getters read the clock on every access, so their results change between calls. Colour strings
 * become ints through ColorUtils2, with a fallback colour.
 */
package com.selsator.livewallpaper.widget.widgets.memorialday.data

import android.graphics.Color
import android.text.TextUtils
import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem
import com.selsator.livewallpaper.widget.widgets.weather.data.BlueskyWeatherConfig
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import dranotia.CalendarUtil
import dranotia.ClockParts
import dranotia.ColorUtils2
import dranotia.MonthDiff

data class BlueskyMemorialDayConfig(
    @SerializedName("titleDesc")
    val titleDesc: String = "国庆节",//标题描述
    @SerializedName("startTime")
    val startTime: Long = 0L,//起始时间
    @SerializedName("targetTimeStamp")
    val targetTimeStamp: Long = 1633017600000L,//目标时间戳
    @SerializedName("repeatType")
    val repeatType: String = "not_repeat",//重复类型
    @SerializedName("textColor")
    val textColor: String = "#000000",//字体颜色
    @SerializedName("backgroundImage")
    val backgroundImage: String = "",//背景图片
    @SerializedName("backgroundImage2")
    val backgroundImage2: String = "",//第二背景图片
    @SerializedName("backgroundColor")
    val backgroundColor: String = "#FFFFFF",//背景颜色
    @SerializedName("borderImage")
    val borderImage: String = "",//边界
    @SerializedName("fontFamilyPath")
    val fontFamilyPath: String = "common/SF-UI-Display-Black.ttf",
    @SerializedName("cityList")
    val cityList: List<BlueskyWeatherConfig> = emptyList(),
    @SerializedName("photoItemList")
    val photoItemList: List<PhotoItem> = emptyList()
) : Serializable {
    companion object {}

    /**
     * Returns targetTimeStamp as it is when it is not before baseTime or when the entry does not
     * repeat. Otherwise it steps the target forward in a Calendar set to the default time zone. An
     * unknown repeatType leaves the calendar untouched, so the old target comes back.
     */
    fun getNextTargetTimestamp(baseTime: Long = System.currentTimeMillis()): Long {
        if (targetTimeStamp >= baseTime) {
            return targetTimeStamp;
        }
        if (repeatType == "not_repeat") {
            return targetTimeStamp;
        }

        val calendar = Calendar.getInstance()

        calendar.time = Date(targetTimeStamp)


        // 计算时间差
        val timeDifferenceMillis = baseTime - targetTimeStamp

        when (repeatType) {
            "every_day" -> {
                // 每日执行
                val days = timeDifferenceMillis.div(TimeUnit.DAYS.toMillis(1)) + 1
                calendar.add(
                    Calendar.DATE,
                    days.toInt()
                )
            }

            "every_week" -> {
                // 每周执行
                val weeks = timeDifferenceMillis.div(TimeUnit.DAYS.toMillis(7)) + 1
                calendar.add(Calendar.WEEK_OF_YEAR, weeks.toInt())
            }

            "every_month" -> {
                // 每月执行
                val monthDiff = MonthDiff(Date(baseTime), Date(targetTimeStamp))
                // Adds one more than the month count MonthDiff reports between the two dates. The
                // yearly case does the same with wholeYears.
                calendar.add(
                    Calendar.MONTH,
                    monthDiff.monthsBetween() + 1
                )

            }

            "every_year" -> {
                // 每年执行
                val monthDiff = MonthDiff(Date(baseTime), Date(targetTimeStamp))
                calendar.add(
                    Calendar.YEAR,
                    monthDiff.wholeYears() + 1
                )
            }
        }

        return calendar.timeInMillis
    }

    /**
     * Percentage from 0 to 100 of the span from startTime to the next target that has elapsed.
     * With start 0, target 1000 and now 250, it gives 25.0. Before startTime it reads 0, and after
     * the target it reads 100.
     */
    val progressRatio: Double
        get() {
            val currentTime = System.currentTimeMillis()
            val start = startTime
            val target = getNextTargetTimestamp()

            // 计算时间间隔和经过时间
            val total = target - start
            val elapsed = currentTime - start

            // 计算进度比例
            var ratio = elapsed.toDouble() / total.toDouble()

            // 确保比例在 [0, 1] 范围内
            ratio = if (ratio < 0) 0.0 else ratio
            ratio = if (ratio > 1) 1.0 else ratio

            return ratio * 100
        }


    val titleDes: String
        get() {
            // TextUtils.isEmpty also returns true for null, which Gson can put in this non-null
            // field when the JSON value is null.
            return if (!TextUtils.isEmpty(titleDesc)) {
                titleDesc
            } else {
                ""
            }
        }

    val fontColor: Int
        get() = ColorUtils2.parseColor(textColor, Color.WHITE)

    /**
     * Clamps alpha to 0..1, scales it to 0..255 with truncation, and replaces only the top (alpha)
     * byte of color. For example, 0.5 gives 127 (0x7F) while the RGB bits stay the same.
     */
    fun getColorWithAlpha(alpha: Float, color: Int): Int {
        var alpha = alpha
        //主要过滤alpha
        alpha = Math.min(1.0, Math.max(0.0, alpha.toDouble())).toFloat()
        val alphaInt = (alpha * 255).toInt()
        return alphaInt shl 24 or (color and 0x00FFFFFF)
    }

    /**
     * Yields null when textColor cannot be parsed, where fontColor falls back to white, so callers
     * can apply their own default.
     */
    val fontColorOrNull: Int?
        get() = ColorUtils2.parseColorOrNull(textColor)

    fun getBgColor(defaultColor: Int = 11719115): Int =
        ColorUtils2.parseColor(backgroundColor, defaultColor)

    /**
     * Uses the absolute gap, so a past non-repeating date gives the time since it instead of a
     * negative span.
     */
    fun getDatePoor(timeStamp: Long = System.currentTimeMillis()): ClockParts {
        val nextTargetTimestamp = getNextTargetTimestamp(timeStamp)

        // 计算时间差的绝对值
        val timeDifferenceMillis = abs(nextTargetTimestamp - timeStamp)

        return CalendarUtil.splitDuration(timeDifferenceMillis)
    }

    private fun getInSixDigits(value: Long): String {
        val df = DecimalFormat("0.######") // 保留6位小数
        df.roundingMode = RoundingMode.FLOOR // 设置舍入模式为舍去
        return df.format(value)
    }

    fun getDateInSix(timeStamp: Long = System.currentTimeMillis()): String {
        val nextTargetTimestamp = getNextTargetTimestamp(timeStamp)

        // 计算时间差的绝对值
        val timeDifferenceMillis = abs(nextTargetTimestamp - timeStamp)

        val oneDayMillis = 24 * 60 * 60 * 1000
        val days = timeDifferenceMillis / oneDayMillis.toDouble()
        // Gap in fractional days: 36 hours gives 1.500000. String.format uses the default locale,
        // so the decimal separator may be a comma.
        return String.format("%.6f", days)
    }

    val dayUnitFix: String
        get() {
            val timeStamp = System.currentTimeMillis()
            getNextTargetTimestamp(timeStamp)
            return "days"
        }

    val fix: String
        get() {
            val timeStampNow = System.currentTimeMillis()
            // Only a strictly later target reads Left. A target equal to now, or a past one that
            // does not repeat, reads Passed.
            if (getNextTargetTimestamp(timeStampNow) > timeStampNow) {
                return "Left"
            } else {
                return "Passed"
            }
        }


}
