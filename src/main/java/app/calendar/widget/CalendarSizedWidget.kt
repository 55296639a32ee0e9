/*
 * Sets the outer layout, five cell layouts and the cell dimensions for the grid calendar. Cell
 * height and width come from the same dimension resources that the day and month cards use for
 * their snapshot size.
 */
package app.calendar.widget

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * 日历组件基类
 *
 * 在 [CalendarGridWidget] 基础上追加尺寸相关属性：
 * - 使用 [R.layout.thwa5j1m2okn] 作为外层布局
 * - 使用 5 个格子布局
 * - 从尺寸资源读取格子相关尺寸
 */
open class CalendarSizedWidget(context: Context, tag: String) : CalendarGridWidget(context, tag) {

    /**
     * 外层日历布局
     */
    override fun getLayoutId(): Int = R.layout.thwa5j1m2okn

    override fun getCellLayoutIds(): IntArray = intArrayOf(
        R.layout.ht,
        R.layout.xf6r1mnb0gq,
        R.layout.fxij1mqyl4g,
        R.layout.il0u59jg,
        R.layout.yj
    )

    override fun getCellHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.m3ex2)
    }

    override fun getCellWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.pk4j)
    }
}
