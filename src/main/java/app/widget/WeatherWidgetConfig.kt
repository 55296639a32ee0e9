/*
 * Builds a composite widget with MainPageConfig as the primary renderer and one WeatherWidget
 * placed under the sub_container view id.
 */
package app.widget

import android.content.Context
import com.selsator.livewallpaper.R
import app.factory.WidgetRenderer
import app.widget.render.WidgetRenderer as CompositeRenderer

/**
 * 组合配置：以 [MainPageConfig] 为主渲染器、[WeatherWidget] 为子渲染器。
 */
open class WeatherWidgetConfig(
    context: Context,
    tag: String,
) : CompositeRenderer(
    context = context,
    tag = tag,
) {

    /**
     * With tag "w", the primary gets "w_main" and the sub renderer gets "w_sub_1".
     */
    override fun createPrimaryRenderer(): WidgetRenderer {
        return MainPageConfig(
            context = context,
            tag = "${tag}_main",
        )
    }

    override fun createSubRenderers(): Map<Int, WidgetRenderer> {
        return mapOf(
            R.id.sub_container to WeatherWidget(
                context = context,
                tag = "${tag}_sub_1",
            )
        )
    }
}
