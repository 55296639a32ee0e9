package dranotia

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.TimeZone

/** J49: the install time that analytics events carry, and the install days, are corrected by the zone's offset. */
class CalendarUtilTest {
    @Test
    fun zoneOffsetIsTakenOffEastAndWestOfUtc() {
        val saved = TimeZone.getDefault()
        try {
            val t = 1_700_000_000_000L
            for ((zone, offset) in listOf("Asia/Kolkata" to 19_800_000L, "America/Bogota" to -18_000_000L)) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone))
                assertEquals(zone, t - offset, CalendarUtil.adjustForTimeZone(t))
            }
        } finally {
            TimeZone.setDefault(saved)
        }
    }
}
