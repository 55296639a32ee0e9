/*
 * Swaps in its own layout and shows today's short weekday name instead of the day number.
 * Locale.ROOT makes the uppercase conversion independent of the device locale.
 */
package app.calendar.widget

import android.content.Context
import com.selsator.livewallpaper.R
import java.util.Locale
import dranotia.CalendarUtil

open class WeekdayWidget(
    context: Context, tag: String
) : CalendarMiniWidget(context, tag) {
    override val layoutId: Int get() {
        return R.layout.layoutId2131558734
    }

    override val dayOfMonthText: String get() {
        return CalendarUtil.nowTime().weekdayShortName.toString().uppercase(
            Locale.ROOT
        )
    }
}
