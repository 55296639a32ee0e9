package adapter

/** One entry of a recommended sub-category row. */
data class RecommendItem(
    val icon: String? = null,
    val title: String? = null,
    val name: String? = null,
    val extra: String? = null,
    val type: String? = null,
)
