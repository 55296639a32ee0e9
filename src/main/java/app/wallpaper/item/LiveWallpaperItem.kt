/*
 * Adapts a live wallpaper bean to the list item contract, with type 3 and its id taken from
 * wallpaper_id. The same preview JPEG serves as both the thumbnail and the high-res URL.
 */
package app.wallpaper.item

import android.util.SizeF
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.utils.DebugConfig

/**
 * 动态壁纸项
 */
class LiveWallpaperItem(originData: BlueskyLiveWallpaper) : WallpaperItem<BlueskyLiveWallpaper>(originData) {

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

    override fun getHighResUrl(): String {
        return origin.mobile_preview_jpg
    }

    override fun id(): Int {
        return origin.wallpaper_id
    }

    override fun getType(): Int {
        return 3
    }

    override fun name(): String {
        return origin.wname
    }

    override fun getPrice2(): Int {
        return origin.price
    }

    override fun getTags2(): List<*>? {
        // Unlike the static item, a null tag list is passed through as null.
        return origin.tag
    }

    /**
     * Answers true directly, whatever getType returns.
     */
    override fun isLiveWallpaper(): Boolean {
        return true
    }

    override fun getAuthorUid(): Int? {
        return origin.author_uid
    }

    override fun getThumbnailUrl(): String {
        return origin.mobile_preview_jpg
    }

    override fun getCategoryId(): Int {
        return origin.cid
    }
}
