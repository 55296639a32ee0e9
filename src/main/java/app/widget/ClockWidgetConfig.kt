/*
 * Builds a composite widget from an ExtendedShortcutCard as the primary renderer and one
 * WeatherCardRenderer placed under the sub_container view id.
 */
package app.widget

import android.content.Context
import com.selsator.livewallpaper.R
import app.factory.WidgetRenderer
import app.widget.render.WidgetRenderer as CompositeRenderer

/**
 * 组合配置：以 [ExtendedShortcutCard] 为主渲染器、[WeatherCardRenderer] 为子渲染器。
 */
open class ClockWidgetConfig(
    context: Context,
    tag: String,
) : CompositeRenderer(
    context = context,
    tag = tag,
) {

    /**
     * Child tags extend this tag: with tag "clock", the card gets styleType "clock_main" and the
     * weather card gets tag "clock_sub_1".
     */
    override fun createPrimaryRenderer(): WidgetRenderer {
        return ExtendedShortcutCard(
            context = context,
            styleType = "${tag}_main",
        )
    }

    override fun createSubRenderers(): Map<Int, WidgetRenderer> {
        return mapOf(
            R.id.sub_container to WeatherCardRenderer(
                context = context,
                tag = "${tag}_sub_1",
            )
        )
    }
}
