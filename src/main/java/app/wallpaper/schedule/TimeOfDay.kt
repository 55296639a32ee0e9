/*
 * Represents a clock time as hour and minute, compared hour first with minute as the tie-breaker.
 * isBetween combines the strict isBefore and the inclusive isAfter to test a range that includes
 * its start, excludes its end and may wrap past midnight.
 */
package app.wallpaper.schedule

class TimeOfDay(val hour: Int, val minute: Int) {

    companion object {
        val MIDNIGHT = TimeOfDay(0, 0)
        val END_OF_DAY = TimeOfDay(23, 59)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeOfDay) return false

        if (hour != other.hour) return false
        if (minute != other.minute) return false

        return true
    }

    override fun hashCode(): Int {
        var result = hour
        result = 31 * result + minute
        return result
    }

    fun isBefore(other: TimeOfDay): Boolean {
        // Strict: equal times return false, so 10:30 is not before 10:30.
        return if (this.hour < other.hour) true
        else if (this.hour == other.hour && this.minute < other.minute) true
        else false
    }

    // Inclusive: an equal time also counts as after.
    fun isAfter(other: TimeOfDay): Boolean {
        return if (this.hour > other.hour) true
        else if (this.hour == other.hour && this.minute >= other.minute) true
        else false
    }

    fun isBetween(startTime: TimeOfDay, endTime: TimeOfDay): Boolean {
        // A range that wraps past midnight is split into two same-day ranges.
        return if (startTime.isAfter(endTime)) {
            val timeInPartOne = this.isAfter(startTime) && this.isBefore(END_OF_DAY)
            val timeInPartTwo = this.isAfter(MIDNIGHT) && this.isBefore(endTime)
            timeInPartOne || timeInPartTwo
        } else {
            // Same-day range: 09:00 to 17:00 accepts 09:00 but not 17:00.
            this.isAfter(startTime) && this.isBefore(endTime)
        }
    }

    override fun toString(): String {
        // Minutes are not zero-padded, so 9:05 prints as 9:5.
        return "$hour:$minute"
    }
}
