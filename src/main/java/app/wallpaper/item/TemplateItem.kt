/*
 * A placeholder entry for a wallpaper known only by id and type. Every descriptive field answers
 * empty, zero or null until the real wallpaper is fetched.
 */
package app.wallpaper.item

/** Id and type of a wallpaper named by a link, before its details are loaded. */
open class TemplateData(val id: Int, val type: Int)

/**
 * A list entry known only by id and type, as a link names it; the rest stays empty until the
 * preview's fetcher loads the wallpaper.
 */
abstract class TemplateItem(originData: TemplateData) : WallpaperItem<TemplateData>(originData) {
    override fun name(): String = ""

    override fun getPrice2(): Int = 0

    override fun getPType(): Int = 0

    /**
     * Returns null rather than an empty list, so callers must handle a missing tag list.
     */
    override fun getTags2(): List<*>? = null

    override fun getHighResUrl(): String = ""

    override fun getThumbnailUrl(): String = ""

    override fun getCategoryId(): Int = 0

    override fun getAuthorUid(): Int? = null
}
