/*
 * Reuses CalendarHeaderWidget2 rendering with its own layout and upper-cases the parent's
 * month-year text under Locale.ROOT, so casing ignores the device language.
 */
package app.calendar.widget

import android.content.Context
import dranotia.CalendarUtil
import com.selsator.livewallpaper.R
import java.util.Locale

open class MonthTitleWidget(
    context: Context,
    tag: String
) : CalendarHeaderWidget2(context, tag) {

    override val layoutId: Int get() {
        return R.layout.Zpzdxw1rf8jy
    }

    override val monthYearText: String get() {
        return super.monthYearText.uppercase(Locale.ROOT)
    }
}
