/*
 * Holds a time of day as hours, minutes and seconds, with value equality and ordering checks.
 * isAfter and isBefore compare hours first, then minutes, then seconds. isWithin builds an
 * inclusive range test on them and splits ranges that cross midnight. The fields are not
 * range-checked.
 */
package app.sort

class HourMinute(
    val hours: Int, val minutes: Int, val second: Int = 0,
) {

    fun isAfter(other: HourMinute): Boolean {
        if (this.hours > other.hours) {
            return true
        } else if (this.hours < other.hours) {
            return false
        } else if (this.hours == other.hours) {
            if (this.minutes > other.minutes) {
                return true
            } else if (this.minutes < other.minutes) {
                return false
            } else {
                // When hours and minutes match, the seconds decide; equal times are neither after
                // nor before each other.
                return this.second > other.second
            }
        }
        return false
    }

    fun isBefore(other: HourMinute): Boolean {
        if (this.hours < other.hours) {
            return true
        } else if (this.hours > other.hours) {
            return false
        } else if (this.hours == other.hours) {
            if (this.minutes < other.minutes) {
                return true
            } else if (this.minutes > other.minutes) {
                return false
            } else {
                return this.second < other.second
            }
        }
        return false
    }

    override fun toString(): String {
        return "HourMinute(hours=$hours, minutes=$minutes, second=$second)"
    }

    fun isEqualTo(other: HourMinute): Boolean {
        return other.hours == this.hours && other.minutes == this.minutes && other.second == this.second
    }

    /**
     * Both ends are inclusive. Example: for the range 23:00 to 02:00, a time of 01:00 falls in the
     * second half, 00:00 to 02:00, so the result is true.
     */
    fun isWithin(startTime: HourMinute, endTime: HourMinute): Boolean {
        if (this.isEqualTo(startTime) || this.isEqualTo(endTime)) {
            return true
        }
        if (startTime.isAfter(endTime)) {
            // The wrapped range is split into start to 23:59:59 and 00:00 to end.
            if (this.isWithin(startTime, HourMinute(23, 59, 59)) || this.isWithin(START_OF_DAY, endTime)) {
                return true
            }
        } else if (this.isAfter(startTime) && this.isBefore(endTime)){
            return true
        }
        return false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HourMinute) return false

        if (hours != other.hours) return false
        if (minutes != other.minutes) return false
        if (second != other.second) return false

        return true
    }

    /**
     * Hashes the same three fields that equals compares, so equal times give equal hashes.
     */
    override fun hashCode(): Int {
        var result = hours
        result = 31 * result + minutes
        result = 31 * result + second
        return result
    }

    companion object {
        val START_OF_DAY = HourMinute(0, 0) // 00:00
        /**
         * The seconds default to 0, so END_OF_DAY is 23:59:00, not the 23:59:59 used inside
         * isWithin.
         */
        val END_OF_DAY = HourMinute(23, 59) // 23:59
    }
}
