/*
 * Splits a list source into a first-page and a next-page call, each reporting through a
 * LoadCallback with the items and a hasMore flag.
 */
package app.paging

import app.wallpaper.item.ListItem

/** Result of loading one page of a wallpaper list. */
interface LoadCallback {
    fun onLoaded(list: List<ListItem>?, hasMore: Boolean)
    fun onError(code: Int?, msg: String?)
}

/** The pages of a wallpaper list, loaded for a preview that continues the list. */
interface WallpaperLoadCallbackSource {
    fun loadFirstPage(callback: LoadCallback?)
    fun loadNextPage(callback: LoadCallback?)
}
