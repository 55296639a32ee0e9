/*
 * Adapts LiveViewModel's paged wallpaper loading for one category to the
 * WallpaperLoadCallbackSource interface. Each load wraps the caller's LoadCallback in a
 * DataCallback that turns raw results into LiveWallpaperItem objects and works out whether more
 * pages remain. The first page goes through refreshWallpapers, and later pages go through
 * loadWallpapers.
 */
package app.live.ui

import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.live.LiveViewModel
import app.wallpaper.item.LiveWallpaperItem
import app.paging.LoadCallback
import app.paging.WallpaperLoadCallbackSource
import app.sort.DataCallback

class WallpaperListLoader(
    private val viewModel: LiveViewModel,
    private val cateId: Int,
    private val sortType: Int?,
    private val defaultSortType: Int?
) : WallpaperLoadCallbackSource {

    override fun loadFirstPage(callback: LoadCallback?) {
        // The stored sort type for this category is passed as the page offset, or null when the
        // map holds no entry for cateId.
        val pageOffset = viewModel.sortTypeMap[cateId]?.sortType
        val wrapper = FirstPageCallback(viewModel, this, callback)
        viewModel.refreshWallpapers(cateId, sortType, pageOffset, wrapper)
    }

    override fun loadNextPage(callback: LoadCallback?) {
        val wrapper = NextPageCallback(viewModel, this, callback)
        viewModel.loadWallpapers(cateId, sortType, defaultSortType, wrapper)
    }

    class FirstPageCallback(
        private val model: LiveViewModel,
        private val loader: WallpaperListLoader,
        private val callback: LoadCallback?
    ) : DataCallback {

        override fun onError(code: Int) {
            // The error code is forwarded with null as the second argument.
            callback?.onError(code, null)
        }

        override fun onSuccess(data: ArrayList<*>) {
            // Elements that are not BlueskyLiveWallpaper are dropped. hasMore compares the view
            // model's list for this category with its total: 40 of 100 gives true, and 100 of 100
            // gives false.
            val items = data.filterIsInstance<BlueskyLiveWallpaper>().map { LiveWallpaperItem(it) }.toMutableList()
            val hasMore = model.getOrCreateList(loader.cateId).size <
                    model.getTotalFromList(model.getOrCreateList(loader.cateId))
            callback?.onLoaded(items, hasMore)
        }
    }

    class NextPageCallback(
        private val model: LiveViewModel,
        private val loader: WallpaperListLoader,
        private val callback: LoadCallback?
    ) : DataCallback {

        override fun onError(code: Int) {
            callback?.onError(code, null)
        }

        override fun onSuccess(data: ArrayList<*>) {
            // Same conversion and hasMore rule as the first page, applied to the list after it has
            // grown by this page.
            val items = data.filterIsInstance<BlueskyLiveWallpaper>().map { LiveWallpaperItem(it) }.toMutableList()
            val hasMore = model.getOrCreateList(loader.cateId).size <
                    model.getTotalFromList(model.getOrCreateList(loader.cateId))
            callback?.onLoaded(items, hasMore)
        }
    }
}
