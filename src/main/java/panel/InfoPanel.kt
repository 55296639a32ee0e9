/*
 * Sizes an info panel from two dimension resources, supplies its layout, and formats the date as
 * the current month name, a dot, then the year.
 */
package panel

import android.content.Context
import com.selsator.livewallpaper.R
import dranotia.CalendarUtil

open class InfoPanel(context: Context, tag: String) : PanelWidget(context, tag) {
    override fun getItemWidth() =context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165321)

    override fun getItemHeight() =context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165320)

    override fun getLayoutId14() = R.layout.layoutId2131558633

    override fun getDateText(): String {
        val timeInfo = CalendarUtil.nowTime()
        return timeInfo.monthName + "." + timeInfo.year
    }
}
