package app.widget.render

import com.selsator.livewallpaper.provider.WidgetType

/**
 * appWidgetId and type are null unless given; isAutoRender defaults to false but may be set to
 * null.
 */
data class WidgetRenderData(
    // 渲染的 json 字符串
    val jsonString: String,
    // 是否是 WidgetRemote 请求渲染
    val isWidgetRemote: Boolean,
    // 当前需要渲染的 appWidgetId
    val appWidgetId: Int? = null,
    // 当前需要渲染的 widget 类型
    val type: WidgetType? = null,
    // 是否是自动刷新
    val isAutoRender: Boolean? = false
)
