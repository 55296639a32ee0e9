package app.calendar.widget

import android.content.Context
import dranotia.CalendarUtil
import com.selsator.livewallpaper.R
import java.util.Locale

open class MonthTitleWidget(
    context: Context,
    tag: String
) : BaseTemplateWidget(context, tag) {

    override fun getTemplateLayoutId(): Int {
        return R.layout.Zpzdxw1rf8jy
    }

    /**
     * Locale.ROOT keeps the uppercasing independent of the device locale.
     */
    override fun getMonthYearText(): String {
        return CalendarUtil.nowTime().monthYear().uppercase(Locale.ROOT)
    }
}
