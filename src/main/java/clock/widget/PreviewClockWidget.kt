/*
 * Overrides TextClockWidget's layout with the preview clock layout, and returns widget_outer_size
 * from getOuterWidth and widget_inner_size from getInnerWidth, both read from resources as pixel
 * offsets.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R

class PreviewClockWidget(context: Context, tag: String) : TextClockWidget(context, tag) {
    override fun getLayoutId(): Int = R.layout.widget_preview_clock

    /**
     * 外边框的模板大图片
     * @return Int
     */
    override fun getOuterWidth(): Int {

        return context.resources.getDimensionPixelOffset(
            R.dimen.widget_outer_size
        )
    }

    /**
     * 内部的图片编辑图片
     * @return Int
     */
    override fun getInnerWidth(): Int {
        return context.resources.getDimensionPixelOffset(
            R.dimen.widget_inner_size
        )
    }
}
