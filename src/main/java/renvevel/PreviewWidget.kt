/*
 * Subclasses WeatherWidget, overriding only its width, height and layout-id getters to return
 * preview dimension resources and the preview_content layout.
 */
package renvevel

import android.content.Context
import com.selsator.livewallpaper.R

open class PreviewWidget(context: Context, tag: String) : WeatherWidget(context, tag) {

    override fun getWidthPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.preview_width)
    }

    override fun getHeightPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.preview_height)
    }

    override fun getLayoutId5(): Int {
        return R.layout.preview_content
    }
}
