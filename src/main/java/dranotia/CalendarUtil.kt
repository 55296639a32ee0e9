/*
 * Date and time helpers built on Calendar, SimpleDateFormat and android.text.format.Time, all in
 * the default time zone and locale. Formatters take epoch seconds or milliseconds and return
 * strings, and parsers turn strings into Calendars. The percent methods read the current clock and
 * report how much of the day, week, month or year remains. The birthday methods rebuild a birthday
 * in a chosen year by swapping the year digits of its formatted text, then compare day-of-year
 * numbers.
 */
package dranotia

import android.text.format.Time
import com.selsator.livewallpaper.utils.TimeInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object  CalendarUtil {
    /** 中文星座 */
    @JvmField
    val constellationNamesCn = arrayOf(
        "水瓶座",
        "双鱼座",
        "白羊座",
        "金牛座",
        "双子座",
        "巨蟹座",
        "狮子座",
        "处女座",
        "天秤座",
        "天蝎座",
        "射手座",
        "魔羯座"
    )
    /**
     * Same order as constellationNamesCn: index 0 is the sign that begins in month 1, and
     * constellationOf picks index month-1 or the one before it.
     */
    @JvmField
    val constellationNames = arrayOf(
        "Aquarius",
        "Pisces",
        "Aries",
        "Taurus",
        "Gemini",
        "Cancer",
        "Leo",
        "Virgo",
        "Libra",
        "Scorpio",
        "Sagittarius",
        "Capricorn"
    )
    /** 各月星座起始日，早于该日属于上一个星座 */
    @JvmField
    val constellationEndDays = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)
    /** 中文生肖 */
    @JvmField
    val zodiacAnimalsCn = arrayOf("猴", "鸡", "狗", "猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊")

    /**
     * Each thread gets its own mutable Time instance, created on that thread's first get.
     */
    @JvmField
    val threadTime = object : ThreadLocal<Time>() {
        override fun initialValue(): Time {
            return Time()
        }
    }

    fun nowTime(): TimeInfo {
        return TimeInfo(Time().apply { setToNow() })
    }
    @JvmStatic
    fun nowMillis(): Long {
        return System.currentTimeMillis()
    }
    @JvmStatic
    fun Long.toDate(): Date {
        return Date(this)
    }
    /** HH:mm   24小时制*/
    fun formatHourMinute(seconds: Int): String {
        // Seconds are widened to Long before multiplying, because current epoch seconds times 1000
        // would overflow Int.
        return SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(seconds.toLong() * 1000))
    }
    /** MM-dd*/
    fun formatMonthDay(seconds: Int): String {
        return SimpleDateFormat("MM-dd", Locale.getDefault()).format(Date(seconds.toLong() * 1000))
    }
    fun toTimeHolder(timeMillis: Long): TimeInfo {
        val time = Time()
        time.set(timeMillis)
        return TimeInfo(time)
    }
    @JvmStatic
    fun formatTime(timeMillis: Long, pattern: String = "yyyy-MM-dd hh:mm:ss"): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(timeMillis.toDate())
    }
    @JvmStatic
    fun formatNow(pattern: String): String {
        return formatTime(System.currentTimeMillis(), pattern)
    }
    fun parseCalendar(text: String, pattern: String = "yyyy-MM-dd hh:mm:ss"): Calendar {
        // Without a locale argument the default locale is used, and text that does not match the
        // pattern makes parse throw ParseException.
        val date = SimpleDateFormat(pattern).parse(text)
        return Calendar.getInstance().apply {
            time = date
        }
    }
    /** 毫秒时长拆分为天、小时、分钟 */
    fun splitDuration(timeMillis: Long): ClockParts {
        // Whole days are taken first, then whole hours and minutes of the remainder, and seconds
        // are dropped; e.g. 90,061,000 ms gives 1 day, 1 hour and 1 minute.
        val days = timeMillis / (24 * 60 * 60 * 1000)
        val timeRemainingMillis = timeMillis % (24 * 60 * 60 * 1000)
        val hours = timeRemainingMillis / (60 * 60 * 1000)
        val minutes = (timeRemainingMillis % (60 * 60 * 1000)) / (60 * 1000)
        return ClockParts(days.toInt(), hours.toInt(), minutes.toInt())
    }
    /** "yyyy-MM-dd'T'HH:mm:ss" 时间字符串格式化为 HH:mm */
    fun formatClock(text: String): String {
        // Parse errors propagate; e.g. text ending in T09:05:00 gives 09:05.
        val parseCalendar = text.parseIsoDateTime()
        return String.format("%02d:%02d", parseCalendar[Calendar.HOUR_OF_DAY], parseCalendar[Calendar.MINUTE])
    }
    /** 返回时间中的年*/
    fun getYear(timeMillis: Long = System.currentTimeMillis()): Int {
        val calendar = Calendar.getInstance()
        calendar.time = Date(timeMillis)
        return calendar[Calendar.YEAR]
    }

    /**
     * 当年剩余百分比
     */
    fun yearRemainingPercent(): Float {
        val calendar = Calendar.getInstance()
        // Max minus min plus one is the number of days in this year, 365 or 366.
        val yearMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_YEAR)
        val yearMinDay = calendar.getActualMinimum(Calendar.DAY_OF_YEAR)
        // Today counts as fully elapsed, so day 1 of 365 gives about 99.73 and the last day gives
        // 0.
        return (1 - calendar.get(Calendar.DAY_OF_YEAR) * 1.0f / (yearMaxDay - yearMinDay + 1)) * 100
    }
    fun Long.daysInYear():Int{
        return if(this.isLeapYear()) 366 else 365
    }
    fun Long.isLeapYear():Boolean{
        // The year is taken from the receiver millis in the default time zone; e.g. 1900 is not a
        // leap year, but 2000 is.
        val year = getYear(this)
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0
    }
    /**
     * 计算到生日的天数
     */
    fun daysUntilAnniversary(birthDay: Long): Int{
        val year = getYear()
        // The birthday is rebuilt in the current year so that its day of year can be compared with
        // today's.
        val calendar = year.calculateBirthdayCalendar(birthDay)
        val birthdayDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        val currentDayOfYear = Calendar.getInstance().apply { time = Date(nowMillis()) }[Calendar.DAY_OF_YEAR]
        // Once this year's birthday has passed, the result is the days left in this year plus next
        // year's birthday day; e.g. today at day 360 of 365 with a birthday on day 5 gives 10. On
        // the birthday itself the result is 0.
        var milliseconds = if (currentDayOfYear > birthdayDayOfYear) {
            nowMillis().daysInYear() - currentDayOfYear  + year.plus(1).calculateBirthdayCalendar(birthDay)[Calendar.DAY_OF_YEAR]
        } else {
            birthdayDayOfYear - currentDayOfYear
        }
        return milliseconds
    }
    /**
     * 今年 -> 出生年《滤掉生日没有到的时间》
     */
    fun yearsSince(birthDay: Long): Int{
        val calendar = Calendar.getInstance().apply { time = Date(birthDay) }
        val birthdayYear = calendar.get(Calendar.YEAR)
        val birthdayDayForYear = calendar.get(Calendar.DAY_OF_YEAR)
        val currentCalendar = Calendar.getInstance().apply { time = Date(nowMillis()) }
        val currentYear = currentCalendar.get(Calendar.YEAR)
        val currentDAY = currentCalendar.get(Calendar.DAY_OF_YEAR)
        var years = currentYear - birthdayYear
        // If today's day of year is before the birthday's, one year is subtracted; e.g. 30 years
        // apart, with the birthday on day 200 and today on day 150, gives 29.
        if (currentDAY < birthdayDayForYear){
            years -= 1
        }
        return years
    }
    /**
     * 每个月百分比
     */
    fun dayOfMonthPercent(): Float {
        val calendar = Calendar.getInstance()
        val monthMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val monthMinDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH)
        val hour = calendar[Calendar.HOUR_OF_DAY]
        // Adds the elapsed part of today by whole hours, so day 16 at 12:00 in a 30-day month
        // gives 1 - 15.5/30, about 48.33.
        val day = calendar[Calendar.DAY_OF_MONTH] + (hour/24.0f)
        return (1 - (day - 1) * 1.0f / (monthMaxDay - monthMinDay + 1))* 100
    }
    /**
     * 每天百分比
     */
    fun dayRemainingPercent(): Float {
        val calendar = Calendar.getInstance()
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val minute = calendar[Calendar.MINUTE]
        // Minutes since midnight are divided by 1440; e.g. 18:00 is 1080 minutes and gives 25.
        return (1 - (hour * 60 + minute) / 1440.0f)* 100
    }
    /**
     * 每个星期百分比
     */
    fun weekRemainingPercent(): Float {
        val calendar = Calendar.getInstance()
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val todayIndex = (calendar[Calendar.DAY_OF_WEEK] + 5) % 7 + 2
        // DAY_OF_WEEK has Sunday = 1 and Monday = 2; Sunday is mapped to 8 so it ends the week, and
        // subtracting 2 makes Monday 00:00 the start of the week. Example: Wednesday (4) at 12:00
        // gives 2.5/7 elapsed, about 64.29.
        return (1 - (todayIndex + (hour / 24.0f) - 2) / 7) * 100
    }
    /**
     *获取制定日期的生日
     */
    fun Int.calculateBirthdayCalendar(birthday: Long): Calendar {
        // Puts the receiver year in front of the birthday's default-pattern text minus its first
        // four characters, then parses the result with that same pattern.
        return parseCalendar(this.toString() + formatTime(birthday).substring(4))
    }
    /** 获取当天输入的时间转毫秒数*/
    fun parseTimeOfDay(text: String): Calendar {
        val calendar = Calendar.getInstance()
        val currentTimeMillis = System.currentTimeMillis()
        calendar.timeInMillis = currentTimeMillis
        try {
            // Expects text such as 7:30, which gives today at 07:30:00.000. If parsing fails
            // partway, fields set before the failure keep their new values and the rest keep the
            // current time.
            val time = text.split(":")
            calendar.set(Calendar.HOUR_OF_DAY, time[0].toInt())
            calendar.set(Calendar.MINUTE, time[1].toInt())
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return calendar
    }

    /** 根据时间计算星座*/
    fun constellationOf(timeMillis: Long): String {
        val calendar = Calendar.getInstance()
        calendar.time = Date(timeMillis)
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        val index = month - 1
        // A day before the table's value belongs to the previous sign; e.g. month 1 day 10 gives
        // index -1, which wraps to Capricorn, while month 1 day 25 gives Aquarius.
        val constellationIndex = if (day < constellationEndDays[index]) index - 1 else month - 1
        return if (constellationIndex >= 0) constellationNames[constellationIndex] else constellationNames[11]
    }
    /**
     * 根据秒级时间戳获取星期几
     */
    fun weekdayName(seconds: Int):String{
        val date = Date(seconds.toLong() * 1000)
        val dateFormat = SimpleDateFormat("EEEE", Locale.getDefault())
        return dateFormat.format(date)
    }
    /**
     *  "yyyy-MM-dd'T'HH:mm:ss"
     *  时间字符串转Calendar
     * @receiver 时间字符串
     */
    fun String.parseIsoDateTime(): Calendar{
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        val date = sdf.parse(this)
        return Calendar.getInstance().apply {
            time = date
        }
    }
    /** 两个时间相差的天数*/
    fun daysBetween(startTime: Long, targetTime: Long): Int {
        // If either timestamp is zero or negative, the result is 0.
        if (startTime > 0 && targetTime > 0) {
            val startCalendar = Calendar.getInstance().apply {
                timeInMillis = startTime

                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val endTime = targetTime
            // Only the start is moved back to midnight, so the result is floor(days) from that
            // midnight to the exact target. A target 2 days and 10 hours later gives 2, and a
            // target before that midnight gives a negative count.
            return Math.floor(((endTime - startCalendar.timeInMillis) * 1.0f / 86400000L).toDouble()).toFloat()
                .toInt()
        }
        return 0
    }

    /**
     * 校准时间，按时区偏移量调整
     */
    fun adjustForTimeZone(timeMillis: Long): Long {
        // The offset includes daylight saving at that instant; e.g. an offset of +8 hours
        // (28,800,000 ms) makes the result 8 hours earlier.
        val offset = TimeZone.getDefault().getOffset(timeMillis)
        return timeMillis - offset
    }

}
