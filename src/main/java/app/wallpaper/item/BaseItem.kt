/*
 * Gives every ListItem method a neutral default, so a subclass overrides only what its data has.
 * typeCode, price, authorId and previewImage feed getType, getPrice2, getAuthorUid and both image
 * URLs.
 */
package app.wallpaper.item

import android.util.SizeF
import com.selsator.livewallpaper.component.common.list_data_adapter.ItemType

/**
 * A list entry of a theme's detail built on one piece of data (the theme, an icon's app, a widget
 * config), usable where a [ListItem] is asked for, as in the unlock flow. getType() is typeCode.
 */
abstract class BaseItem<T>(val originData: T) : ListItem {

    open val typeCode: Int
        get() = 0

    open fun itemType(): Int = 0

    open val price: Int
        get() = 0

    open val authorId: Int?
        get() = null

    open val previewImage: String?
        get() = null

    override fun isSelectable(): Boolean = true

    override fun getType(): Int = typeCode

    override fun name(): String = ""

    override fun getPrice2(): Int = price

    override fun getPType(): Int = 0

    override fun getTags2(): List<*> = emptyList<Any>()

    /**
     * With getPType fixed at 0 here, an item counts as free unless a subclass overrides getPType,
     * whatever its price is.
     */
    override fun isFree(): Boolean = getPType() == 0

    override fun isLiveWallpaper(): Boolean = false

    override fun getItemType(): ItemType = ItemType.WALLPAPER

    override fun getSize(): SizeF = SizeF(0f, 0f)

    /**
     * Without a preview image the URL is an empty string, not null.
     */
    override fun getHighResUrl(): String = previewImage ?: ""

    @Suppress("UNCHECKED_CAST")
    override fun <R> getRawOrigin(): R = originData as R

    override fun getThumbnailUrl(): String = previewImage ?: ""

    override fun getCategoryId(): Int = 0

    override fun getAuthorUid(): Int? = authorId
}
