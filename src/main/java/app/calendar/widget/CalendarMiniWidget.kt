/*
 * Gives the inherited calendar header widget its own layout and bitmap size. After the parent
 * binds the date views, it restyles the layout's CalendarView with the inherited font color and
 * typeface.
 */
package app.calendar.widget

import android.content.Context
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.calendar.view.CalendarView

open class CalendarMiniWidget(
    context: Context, tag: String
) : CalendarHeaderWidget2(context, tag) {
    override val layoutId: Int get() =
        R.layout.calendar_widget_layout_style11

    override fun bindDateViews(layout: View) {
        // The parent binding runs first, so the restyling below is applied on top of it.
        super.bindDateViews(layout)
        val calendarView = layout.findViewById<CalendarView>(R.id.calendar_view)
        calendarView.updateTextStyle(fontColor, typeface)
    }

    override val bitmapWidth: Int get() =
        context.resources.getDimensionPixelOffset(R.dimen.calendar_mini_bitmap_width)

    override val bitmapHeight: Int get() =
        context.resources.getDimensionPixelOffset(R.dimen.calendar_mini_bitmap_height)

}
