/*
 * Base renderer that gives subclasses widget dimensions read from resources and the current time
 * as 24-hour or 12-hour strings.
 */
package weather.widget

import android.content.Context
import com.selsator.livewallpaper.R
import dranotia.CalendarUtil as DateTimeUtils
import app.factory.WidgetRenderer

abstract class BaseWeatherWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * Read from resources again on each access, while cornerRadius is read once at construction.
     */
    protected val cellWidth: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_width)
    }

    protected val cornerRadius = context.resources
        .getDimensionPixelSize(R.dimen.widget_corner_radius)

    /**
     * The argument only selects the pattern: 24 gives HH:mm and any other value gives hh:mm, both
     * applied to the current time, so at 15:05 they return 15:05 and 03:05.
     */
    protected fun formatTime(hour: Int): String {
        return if(hour == 24){
            DateTimeUtils.formatTime(DateTimeUtils.nowMillis(),"HH:mm")
        } else{
            DateTimeUtils.formatTime(DateTimeUtils.nowMillis(),"hh:mm")
        }
    }

    protected fun formatHour(hour: Int): String {
        return if(hour == 24){
            DateTimeUtils.formatTime(DateTimeUtils.nowMillis(),"HH")
        } else{
            DateTimeUtils.formatTime(DateTimeUtils.nowMillis(),"hh")
        }
    }

    protected val cellHeight: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_height)
    }
}
