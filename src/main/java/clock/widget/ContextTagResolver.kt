/*
 * Uses the ContextTagPager texts and labels with its own layout and the medium widget width and
 * height, which also size the images and rendered bitmap.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R

class ContextTagResolver(context: Context, tag: String) : ContextTagPager(context, tag) {
    override val layoutId: Int
        get() = R.layout.layout_context_tag_resolver

    override val widgetWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.medium_widget_width)
    override val widgetHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.medium_widget_height)
}
