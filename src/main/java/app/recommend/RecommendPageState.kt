/*
 * Adds paging state for a recommendation request to a wrapped list item, plus a key for spotting
 * repeated requests.
 */
package app.recommend

import app.wallpaper.item.ListItem
import app.wallpaper.item.WallpaperItemWrapper

class RecommendPageState(
    originData: ListItem,
    val recommendNet: RecommendNetModel
) : WallpaperItemWrapper(originData) {
    var nextCursor: String? = null
    var loading: Boolean = false
    var hasMore: Boolean = true
    var cursor: String = "0"

    fun cacheKey(): String {
        // The key combines the model's hashCode with both cursors, so states sharing one model and
        // cursor pair compare equal.
        return "${recommendNet.hashCode()}_cursor:$cursor"+"_nextCursor:$nextCursor"
    }
    fun isSameRequest(other: RecommendPageState): Boolean {
        return cacheKey() == other.cacheKey()
    }
}
