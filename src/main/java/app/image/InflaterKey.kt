package app.image

/**
 * inflater_key 的 key：LayoutId + 高宽 + Tag
 */
data class InflaterKey(
    val layoutId: Int,
    val width: Int? = 0,
    val height: Int? = 0,
    val tag: Any? = null
)
