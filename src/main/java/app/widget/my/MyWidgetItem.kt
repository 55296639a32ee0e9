/*
 * Wraps one stored widget entry. Its json is parsed into a config once, at construction, and id,
 * title, validity, preview render data and a renderer are all derived from that config. A null
 * config makes the item invalid, with an empty title and no renderer.
 */
package app.widget.my

import android.content.Context
import app.factory.AdmobNativeHelper as WidgetRegistry
import app.factory.WidgetRenderer
import app.widget.render.WidgetRenderData
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig.Companion.toWidgetType
import com.tool.commonlib.utils.GsonUtils

/** One saved widget of "my widgets": its id in the widget store and its stored config json. */
class MyWidgetItem(val localId: String, json: String) {

    val config: BlueskyWidgetLocalConfig? = GsonUtils.fromJsonClass(json, BlueskyWidgetLocalConfig::class.java)

    /**
     * A non-numeric id such as "abc" reads as 0.
     */
    val widgetId: Int get() = localId.toIntOrNull() ?: 0

    val title: String get() = config?.name ?: ""

    /** Only a config with a type, a size and data can be drawn. */
    val isValid: Boolean
        get() = config?.let { !it.type.isNullOrEmpty() && !it.size.isNullOrEmpty() && it.data != null } ?: false

    val renderData: WidgetRenderData? get() = config?.let { WidgetRenderData(it.previewData, false) }

    fun createRenderer(context: Context): WidgetRenderer? {
        val cfg = config ?: return null
        // The stored size string is mapped to a widget type before the registry builds the
        // renderer.
        return WidgetRegistry.createWidget(context, cfg.size.toWidgetType(), cfg.type, localId)
    }
}
