/*
 * Sets an item's like state to the given value through LikeStateCache and passes the Boolean
 * result on.
 */
package wfit

import com.selsator.livewallpaper.component.wallpaperfetcher.LikeStateCache
import app.wallpaper.item.ListItem

/**
 * 点赞/取消点赞，并回调结果。
 */
internal suspend fun toggleLike(item: ListItem, value: Boolean, callback: (Boolean) -> Unit) {
    val result = LikeStateCache.updateLike(item.id(), item.type, value)
    callback(result)
}
