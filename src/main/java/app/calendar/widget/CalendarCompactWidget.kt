/*
 * Specializes CalendarDateWidget with its own layout and title and subtitle sizes, and restyles
 * the embedded CalendarView after the base binding so it matches the configured colour and
 * typeface.
 */
package app.calendar.widget

import android.content.Context
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.calendar.view.CalendarView

open class CalendarCompactWidget(
    context: Context, tag: String
) : CalendarDateWidget(context, tag) {

    /**
     * The base date views are bound first, then the CalendarView takes the same fontColor value
     * and typeface.
     */
    override fun bindDateViews(view: View) {
        super.bindDateViews(view)
        view.findViewById<CalendarView>(R.id.viewId2131362509).updateTextStyle(fontColor,fontTypeface)
    }

    override fun getLayoutId(): Int {
        return R.layout.layoutId2131558729
    }

    /**
     * Both sizes come from getDimensionPixelOffset, which truncates the scaled dimension to whole
     * pixels rather than rounding it.
     */
    override fun getTitleSize(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165321)
    }

    override fun getSubtitleSize(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165320)
    }
}
