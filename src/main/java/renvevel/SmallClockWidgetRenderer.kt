/*
 * Small clock variant of DashboardWidgetBase. It supplies the dial size, the layout, the time
 * format and the padding. The padding equals the lazily read corner radius.
 */
package renvevel

import android.content.Context
import com.selsator.livewallpaper.R
import dranotia.CalendarUtil as DateTimeUtils

open class SmallClockWidgetRenderer(context: Context, tag: String) : DashboardWidgetBase(context, tag) {

    /**
     * 表盘的宽度
     */
    override fun getItemWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)

    /**
     * 表盘的高度
     */
    override fun getItemHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)

    /**
     * Exactly 24 gives 24-hour time, such as 14:05. Any other value gives 12-hour time with no
     * AM/PM marker, such as 02:05.
     */
    override fun formatTime(dayOfHours: Int): String {
        return if (dayOfHours == 24) {
            DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "HH:mm")
        } else {
            DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "hh:mm")
        }
    }

    override val layoutId: Int
        get() = R.layout.layoutId2131558618

    protected val cornerRadius by lazy { context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356) }

    /**
     * The padding reuses the corner radius, so the content inset matches the rounded corners.
     */
    override fun getPadding(): Int = cornerRadius
}
