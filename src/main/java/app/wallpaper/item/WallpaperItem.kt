/*
 * Base for list entries backed by a bean of type D. Subclasses supply the type, ptype, id, name
 * and price. This class derives the rest: an item is free when getPType is 0 and live when getType
 * is 3, and equality comes from six of these values compared against any ListItem.
 */
package app.wallpaper.item

import android.util.SizeF
import com.selsator.livewallpaper.component.common.list_data_adapter.ItemType

/**
 * 壁纸项
 */
abstract class WallpaperItem<D>(val origin: D) : ListItem {

    /**
     * A default of 0 by 0, returned by subclasses when no resolution is known.
     */
    override fun getSize(): SizeF {
        return SizeF(0f, 0f)
    }

    override fun getItemType(): ItemType {
        return ItemType.WALLPAPER
    }

    override fun isFree(): Boolean {
        return getPType() == 0
    }

    override fun isLiveWallpaper(): Boolean {
        return getType() == 3
    }

    override fun isSelectable(): Boolean {
        return getPType().let { true }
    }

    override fun <T> getRawOrigin(): T {
        return origin as T
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ListItem) {
            return false
        }
        // Tags, size and URLs are not compared, so items that differ only in those count as equal.
        return getType() == other.getType() && id() == other.id() && name() == other.name() &&
                getPrice2() == other.getPrice2() && getPType() == other.getPType() && getItemType() == other.getItemType()
    }

    override fun hashCode(): Int {
        var result = getType()
        result = result or id()
        result = result or (name()?.hashCode() ?: 0)
        result = result or getPrice2()
        result = result or getPType()
        result = result or getItemType().hashCode()
        return result
    }
}
