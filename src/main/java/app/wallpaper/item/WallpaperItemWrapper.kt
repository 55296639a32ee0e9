/*
 * Forwards every ListItem member to a delegate, so subclasses can override only the members they
 * change. The delegate is mutable, so swapping it changes every answer at once, including equals
 * and hashCode.
 */
package app.wallpaper.item

import android.util.SizeF
import com.selsator.livewallpaper.component.common.list_data_adapter.ItemType

/**
 * 壁纸项包装
 */
abstract class WallpaperItemWrapper(originData: ListItem) : ListItem {

    /**
     * Starts as the constructor's item; reassigning it redirects all the forwarding below.
     */
    var delegate: ListItem = originData

    override fun isSelectable(): Boolean {
        return delegate.isSelectable()
    }

    override fun getType(): Int {
        return delegate.getType()
    }

    override fun id(): Int {
        return delegate.id()
    }

    override fun name(): String? {
        return delegate.name()
    }

    override fun getPrice2(): Int {
        return delegate.getPrice2()
    }

    override fun getPType(): Int {
        return delegate.getPType()
    }

    override fun getTags2(): List<*>? {
        return delegate.getTags2()
    }

    override fun isFree(): Boolean {
        return delegate.isFree()
    }

    override fun isLiveWallpaper(): Boolean {
        return delegate.isLiveWallpaper()
    }

    override fun getItemType(): ItemType {
        return delegate.getItemType()
    }

    override fun getSize(): SizeF {
        return delegate.getSize()
    }

    override fun getHighResUrl(): String {
        return delegate.getHighResUrl()
    }

    override fun <T> getRawOrigin(): T {
        return delegate.getRawOrigin<T>()
    }

    override fun getThumbnailUrl(): String {
        return delegate.getThumbnailUrl()
    }

    override fun getCategoryId(): Int {
        return delegate.getCategoryId()
    }

    override fun getAuthorUid(): Int? {
        return delegate.getAuthorUid()
    }

    /**
     * Compares as the delegate would. When the delegate is a WallpaperItem, any ListItem with
     * matching type, id, name, price, ptype and item type counts as equal.
     */
    override fun equals(other: Any?): Boolean {
        return delegate.equals(other)
    }

    override fun hashCode(): Int {
        return delegate.hashCode()
    }
}
