/*
 * Gives PanelWidget a fixed layout, item height and width read from resources on each call, and a
 * date text built from the current calendar time.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R
import dranotia.CalendarUtil
import panel.PanelWidget

class DateWidget(context: Context, tag: String) : PanelWidget(context, tag) {

    override fun getLayoutId14(): Int {
        return R.layout.layoutId2131558544
    }

    override fun getItemHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165320)
    }

    override fun getItemWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165321)
    }

    override fun getDateText(): String {
        val time = CalendarUtil.nowTime()
        // The template holds only weekdayName, so the text is the weekday name alone, with no
        // month or day.
        return "${time.weekdayName}"
    }
}
