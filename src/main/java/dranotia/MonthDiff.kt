/*
 * Counts whole years and months from d2 to d1 using the year, month and day-of-month fields of the
 * default calendar and time zone. A month counts only once d1's day of month reaches d2's.
 */
package dranotia

import java.util.Calendar
import java.util.Date

class MonthDiff constructor(d1: Date, d2: Date) {
    private val year1: Int
    private val year2: Int
    private val month1: Int
    private val month2: Int
    private val day1: Int
    private val day2: Int

    /**
     * E.g. d1 = 10 Mar 2024, d2 = 15 Mar 2020: 2 + 12 - 2 = 12, minus 1 for the earlier day gives
     * 11, 11 % 12 = 11, plus 3 whole years × 12 gives 47.
     */
    fun monthsBetween(): Int {
        var num: Int? = month1 + 12 - month2
        if (day1 < day2) {
            num = Integer.valueOf(num!! - 1)
        }
        num = Integer.valueOf(num!! % 12)
        return wholeYears() * 12 + num!!
    }

    fun wholeYears(): Int {
        var num: Int? = year1 - year2
        if (month1 >= month2 && (month1 != month2 || day1 >= day2)) {
            return num!!
        }
        return num!! - 1
    }

    init {
        var calendar = Calendar.getInstance()
        var calendar2 = Calendar.getInstance()
        calendar.time = d1
        calendar2.time = d2
        year1 = calendar[Calendar.YEAR]
        year2 = calendar2[Calendar.YEAR]
        month1 = calendar[Calendar.MONTH]
        month2 = calendar2[Calendar.MONTH]
        day1 = calendar[Calendar.DAY_OF_MONTH]
        day2 = calendar2[Calendar.DAY_OF_MONTH]
    }
}
