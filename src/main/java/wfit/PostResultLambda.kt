/*
 * Publishes the items through postValue, so any thread may call it.
 */
package wfit

import app.wallpaper.item.ListItem

/**
 * 将列表结果发布到 LiveData。
 */

internal fun WallpaperPreviewViewModel.postResult(list: List<ListItem>) {
    itemsLive.postValue(list)
}
