/*
 * Configures the ProgressBarWidget it extends with a layout plus image size, border width and
 * maximum width in pixels. Each value is read from a dimension resource whenever its getter is
 * called, truncated to whole pixels by getDimensionPixelOffset.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

internal open class SmallWidgetStyle(context: Context, tag: String) : ProgressBarWidget(context, tag) {

    override fun getImageSize(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qvw1ihfgut0)
    }

    override fun getBorderWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.i25)
    }

    override fun getLayoutId(): Int {
        return R.layout.i6e2
    }

    override fun getMaxWidthPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.a7t40r9ds1xg)
    }

}
