/*
 * Subclasses TextDayWidget, taking its width and height from two dimension resources and using its
 * own layout. It also overrides formatLocation to return date text rather than a place.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R
import dranotia.CalendarUtil

class InfoClockWidget(context: Context, tag: String) : TextDayWidget(context, tag) {

    override fun getWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.common_widget_size_2)
    override fun getHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.common_widget_size)
    /**
     * Builds "weekdayShortName. monthName monthDay", with the day not zero-padded.
     */
    override fun formatLocation(): String = CalendarUtil.nowTime().run {
            "${weekdayShortName}. $monthName $monthDay"
        }

    /**
     * 当前模板使用的小组件版式。
     */
    override fun getLayoutId(): Int = R.layout.widget_info_clock_type1
}
