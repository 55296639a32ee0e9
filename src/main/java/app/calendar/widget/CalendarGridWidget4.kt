/*
 * Uses a grid layout and, after the inherited date text binding, passes the inherited font color
 * and typeface on to the CalendarView. Title and subtitle sizes come from dimension resources.
 */
package app.calendar.widget

import android.content.Context
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.calendar.view.CalendarView

/**
 * 日历网格组件
 *
 * 继承 [DateTextWidget]，使用网格布局 [getLayoutId]，
 * 并将字体颜色和字体应用到 [CalendarView]。
 */
open class CalendarGridWidget4(context: Context, tag: String) : DateTextWidget(context, tag) {

    override fun getLayoutId(): Int = R.layout.g89zh0fvan

    override fun bindDateViews(view: View) {
        super.bindDateViews(view)
        // The layout must contain this CalendarView, because the result is used without a null
        // check.
        view.findViewById<CalendarView>(R.id.it5a0pz2)
            .updateTextStyle(fontColor, fontTypeface)
    }

    override fun getTitleSize(): Int =
        context.resources.getDimensionPixelOffset(R.dimen.nazj0hvq)

    override fun getSubtitleSize(): Int =
        context.resources.getDimensionPixelOffset(R.dimen.k8h6j)
}
