package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R
import dranotia.CalendarUtil

/**
 * 在基类基础上替换日期文本和版式的文本时钟。
 */
open class DateWidget2(context: Context, tag: String) : TextClockWidget(context, tag) {

    /**
     * 返回“月份 日 年”格式的日期文本。
     */
    override fun getDateText(): String = CalendarUtil.nowTime().run {
            "${monthName} ${"%02d".format(monthDay)} $year"
        }

    /**
     * 当前模板使用的小组件版式。
     */
    override fun getLayoutId(): Int = R.layout.widget_text_clock_type8
}
