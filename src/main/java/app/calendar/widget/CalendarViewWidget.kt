/*
 * Extends DateTextWidget with the same CalendarView restyling step as CalendarCompactWidget, but
 * with a different layout and a different pair of title and subtitle dimensions.
 */
package app.calendar.widget

import android.content.Context
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.calendar.view.CalendarView

open class CalendarViewWidget(
    context: Context, tag: String
) : DateTextWidget(context, tag) {

    override fun bindDateViews(view: View) {
        // The base date views are bound first, then the CalendarView takes the same fontColor
        // value and typeface.
        super.bindDateViews(view)
        view.findViewById<CalendarView>(R.id.viewId2131362509).updateTextStyle(fontColor,fontTypeface)
    }

    override fun getLayoutId(): Int {
        return R.layout.layoutId2131558733
    }

    /**
     * This reads the same dimension resource that CalendarWidget3 uses for its image width and
     * ClockWidget for its bitmap width, so changing it affects all three.
     */
    override fun getTitleSize(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)
    }

    override fun getSubtitleSize(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)
    }
}
