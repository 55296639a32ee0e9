/*
 * Base renderer that the other widget classes extend: renderWidget sends the render data's JSON
 * string first to StyleParser.parse and then to WidgetParser.parse, each call building its own
 * object from the same text.
 */
package widgets

import android.content.Context
import android.widget.RemoteViews
import com.selsator.livewallpaper.R
import app.factory.WidgetRenderer
import app.widget.render.WidgetRenderData

abstract class BaseWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * 默認使用的像素大小
     */
    private val pixelSize: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.widget_pixel_size)
    }

    override fun renderWidget(
        widgetRenderData: WidgetRenderData, onComplete: (pageIndex: Int, time: Long, remoteViews: RemoteViews?) -> Unit
    ) {
        // 依序解析樣式與元件描述，結果目前未使用
        StyleParser.parse(widgetRenderData.jsonString)
        WidgetParser.parse(widgetRenderData.jsonString)

    }
}
