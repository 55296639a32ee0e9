/*
 * Renders a time_change widget by parsing its JSON config and handing the same render data and
 * onComplete to the renderer AdmobNativeHelper.createWidget gives for the config's type.
 */
package app.factory

import android.content.Context
import android.widget.RemoteViews
import app.widget.render.WidgetRenderData
import com.selsator.livewallpaper.provider.WidgetType
import com.selsator.livewallpaper.widget.widgets.timechange.data.BlueskyTimeChangeConfig
import com.tool.commonlib.utils.GsonUtils

/**
 * "time_change": the widget is drawn by the renderer of the view type its config names.
 */
class TimeChangeRenderer(context: Context, tag: String) : WidgetRenderer(context, tag) {
    override fun renderWidget(
        widgetRenderData: WidgetRenderData,
        onComplete: (pageIndex: Int, time: Long, remoteViews: RemoteViews?) -> Unit,
    ) {
        // If parsing gives null, it returns without calling onComplete.
        val config = GsonUtils.fromJsonClass(widgetRenderData.jsonString, BlueskyTimeChangeConfig::class.java) ?: return
        // A null widget type falls back to WidgetType.LITTE; a config type of time_change returns
        // here, so it never delegates to itself.
        AdmobNativeHelper.createWidget(context, widgetRenderData.type ?: WidgetType.LITTE, config.type.takeIf { it != "time_change" } ?: return, tag)
            ?.renderWidget(widgetRenderData, onComplete)
    }
}
