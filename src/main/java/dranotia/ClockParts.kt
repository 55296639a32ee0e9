/*
 * days is exposed under several alias names, with its JVM getter renamed so that it does not clash
 * with getDays(). year, month and day come from days alone; for example, 400 days gives year 1,
 * month 1, day 5.
 */
package dranotia

/**
 * A span of time split into whole days, hours and minutes (see [CalendarUtil.split]). The year,
 * month and day parts split the days as 365-day years and 30-day months.
 */
data class ClockParts(
    @get:JvmName("daysValue") val days: Int,
    val hours: Int = 0,
    val minutes: Int = 0,
) {
    val dayCount: Int get() = days
    fun getDays(): Int = days
    fun days(): Int = days
    fun daysSince(): Int = days

    val year: Int get() = days / 365
    val month: Int get() = days % 365 / 30
    val day: Int get() = days % 365 % 30
    fun year(): Int = year
    fun years(): Int = year
    fun month(): Int = month
    fun months(): Int = month
    fun day(): Int = day
}
