package app.widget.pager

/**
 * 分页列表响应：列表内容及是否还有更多。
 */
data class SimpleListResponse(
    val list: List<*>,
    val hasMore: Boolean
)
