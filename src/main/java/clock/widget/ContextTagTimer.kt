/*
 * Same texts and labels as ContextTagPager, drawn with its own layout at the wide widget width and
 * height, which also set the image and bitmap sizes.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R

class ContextTagTimer(context: Context, tag: String) : ContextTagPager(context, tag) {
    override val widgetHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.wide_widget_height)
    override val widgetWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.wide_widget_width)
    override val layoutId: Int
        get() = R.layout.layout_context_tag_timer
}
