/*
 * Adapts a static wallpaper bean to the list item contract. Its type is fixed at 4, so the base
 * class reports it as not live. mobile_file_640 serves as the thumbnail and mobile_file_1k as the
 * high-res URL.
 */
package app.wallpaper.item

import android.util.SizeF
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperTag
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.utils.DebugConfig

/**
 * 静态壁纸项
 */
class EvviNiaItem(originData: BlueskyEvviNia) : WallpaperItem<BlueskyEvviNia>(originData) {

    override fun getPType(): Int {
        return origin.ptype
    }

    override fun getSize(): SizeF {
        // A null or empty resolution falls back to the base size of 0 by 0; otherwise DebugConfig
        // parses the string.
        val mr = origin.mobile_resolution
        if (mr.isNullOrEmpty()) {
            return super.getSize()
        } else {
            return DebugConfig.parseResolution(mr)
        }
    }

    override fun getHighResUrl(): String? {
        return origin.mobile_file_1k
    }

    override fun id(): Int {
        return origin.id
    }

    override fun getType(): Int {
        return 4
    }

    override fun name(): String? {
        return origin.wname
    }

    override fun getPrice2(): Int {
        return origin.price
    }

    override fun getTags2(): List<BlueskyWallpaperTag> {
        // Null tags become an empty list, so this method never returns null.
        return origin.tags ?: emptyList()
    }

    override fun getAuthorUid(): Int? {
        return origin.author_uid
    }

    override fun getThumbnailUrl(): String? {
        return origin.mobile_file_640
    }

    override fun getCategoryId(): Int {
        return origin.cid
    }
}
