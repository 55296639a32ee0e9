package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R
import dranotia.CalendarUtil

class DateWidget(context: Context, tag: String) : BaseImagePanel(context, tag) {

    override fun getLayoutId(): Int {
        return R.layout.layoutId2131558544
    }

    override fun getHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165320)
    }

    override fun getWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165321)
    }

    /**
     * Shows only the full weekday name. Month, day and year are left out.
     */
    override fun getDateText(): String {
        val time = CalendarUtil.nowTime()
        return "${time.weekdayName}"
    }
}
