/*
 * Renders the memorial-day widget through MemorialDayWidget4's flow, swapping in a compact layout.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * 节日紧凑版小组件渲染器
 * 继承 MemorialDayWidget4，提供 layoutId 与 itemWidth。
 */
open class MemorialDayCompactWidget(context: Context, tag: String) : MemorialDayWidget4(context, tag ){

    override val layoutId: Int
        get() = R.layout.widget_memorial_day_compact

    /**
     * This reads the same dimension resource as the parent's itemWidth, so only the layout
     * differs.
     */
    override val itemWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)
}
