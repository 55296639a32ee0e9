/*
 * Asks LikeStateCache whether one item is liked, through a single-entry list, and reports false
 * when nothing comes back.
 */
package wfit

import com.selsator.livewallpaper.component.previewlist.data.BlueskyWpCollectResult
import com.selsator.livewallpaper.component.wallpaperfetcher.LikeStateCache
import app.wallpaper.item.ListItem

/**
 * 获取点赞状态。
 *
 * @param item 列表项
 * @param callback 点赞状态回调
 */
internal suspend fun checkLike(item: ListItem, callback: (Boolean) -> Unit) {
    val list = listOf(
        BlueskyWpCollectResult(
            item.id(),
            item.type
        )
    )
    val result = LikeStateCache.fetchCollectInfo(list)
    // Only the first entry counts, and a null isLike also gives false.
    if (result.isNullOrEmpty()) callback(false) else callback(result.firstOrNull()?.isLike ?: false)
}
