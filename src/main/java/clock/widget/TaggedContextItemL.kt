/*
 * A ClockWidgetBase with its own layout and a numeric date from the "MM-dd" pattern in place of
 * the month-name date.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R
import dranotia.CalendarUtil as TimeUtils

open class TaggedContextItemL (context: Context, tag: String) : ClockWidgetBase(context, tag) {
    override val layoutId: Int
        get() = R.layout.layout_tagged_context_item

    override fun getDateText(): String {
        return TimeUtils.formatNow("MM-dd")
    }
}
