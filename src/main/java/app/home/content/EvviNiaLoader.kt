/*
 * Feeds a paging source for one category through the shared StaticViewModel. loadFirstPage
 * requests a page using the sort saved for this category index. loadNextPage requests the
 * following list using the tag and filter ids. Both turn the raw result into EvviNiaItem values
 * and report through the LoadCallback whether more items remain, or forward the error code.
 */
package app.home.content

import app.paging.LoadCallback
import app.paging.WallpaperLoadCallbackSource
import app.sort.DataCallback
import app.wallpaper.item.EvviNiaItem
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.component.static_.StaticViewModel

/**
 * Wallpaper load delegate for static fragment.
 */
class EvviNiaLoader(
    private val staticViewModel: StaticViewModel,
    private val cateIndex: Int,
    private val tagId: Int?,
    private val filterId: Int?
) : WallpaperLoadCallbackSource {

    override fun loadFirstPage(callback: LoadCallback?) {
        // A null entry means no sort was picked from the menu for this category, so a null sort
        // type is passed.
        val sortOption = staticViewModel.sortOverrides.get(cateIndex)
        staticViewModel.loadPage(cateIndex, tagId, sortOption?.sortType, object : DataCallback {
            override fun onError(code: Int) {
                callback?.onError(code, null)
            }

            override fun onSuccess(data: ArrayList<*>) {
                val wallpapers = ArrayList<BlueskyEvviNia>()
                // Elements of any other type are dropped silently, so a mismatched or empty list
                // yields an empty result, not an error.
                for (item in data) {
                    if (item is BlueskyEvviNia) wallpapers.add(item)
                }
                val items = ArrayList<EvviNiaItem>()
                for (wp in wallpapers) {
                    items.add(EvviNiaItem(wp))
                }
                val result = items.toList()
                // More remain while the view model's page list for this category holds fewer
                // entries than the total it reports. For example, 40 of 100 gives true and 100 of
                // 100 gives false.
                val hasMore = staticViewModel.getOrCreatePageList(cateIndex).size < staticViewModel.getTotalCount(staticViewModel.getOrCreatePageList(cateIndex))
                callback?.onLoaded(result, hasMore)
            }
        })
    }

    override fun loadNextPage(callback: LoadCallback?) {
        staticViewModel.loadList(cateIndex, tagId, filterId, object : DataCallback {
            override fun onError(code: Int) {
                callback?.onError(code, null)
            }

            override fun onSuccess(data: ArrayList<*>) {
                val wallpapers = ArrayList<BlueskyEvviNia>()
                for (item in data) {
                    if (item is BlueskyEvviNia) wallpapers.add(item)
                }
                val items = ArrayList<EvviNiaItem>()
                for (wp in wallpapers) {
                    items.add(EvviNiaItem(wp))
                }
                val result = items.toList()
                val hasMore = staticViewModel.getOrCreatePageList(cateIndex).size < staticViewModel.getTotalCount(staticViewModel.getOrCreatePageList(cateIndex))
                callback?.onLoaded(result, hasMore)
            }
        })
    }
}
