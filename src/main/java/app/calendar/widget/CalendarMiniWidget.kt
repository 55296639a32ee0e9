package app.calendar.widget

import android.content.Context
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.calendar.view.CalendarView

open class CalendarMiniWidget(
    context: Context, tag: String
) : BaseTemplateWidget(context, tag) {
    override fun getLayoutId11(): Int =
        R.layout.calendar_widget_layout_style11

    override fun bindDateViews(layout: View) {
        // The base binding runs first, so the text style set here is applied after it.
        super.bindDateViews(layout)
        // No null check here, so this layout must contain R.id.calendar_view.
        val calendarView = layout.findViewById<CalendarView>(R.id.calendar_view)
        calendarView.updateTextStyle(fontColor, typeface)
    }

    override fun getBitmapWidth(): Int =
        context.resources.getDimensionPixelOffset(R.dimen.calendar_mini_bitmap_width)

    override fun getBitmapHeight(): Int =
        context.resources.getDimensionPixelOffset(R.dimen.calendar_mini_bitmap_height)

}
