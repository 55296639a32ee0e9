/*
 * Keeps per-position wallpaper lists for a live wallpaper search screen and fills them through one
 * shared LiveSearchLoader, reporting results to a DataCallback on the main thread. loadCategory
 * replaces a position's list with the loader's loadNextPage result for a keyword. loadMore appends
 * loadCurrentPage results, deduplicates them, and stops once the list reaches the total carried by
 * its items. Each load races a 15-second main-thread timeout that cancels the job and reports
 * 4005, and a result that arrives first removes that timeout. The stored keyword and sortType are
 * passed to openPreview, and updateData replaces a list from JSON.
 */
package com.selsator.livewallpaper.component.search

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.search.LiveSearchLoader
import app.sort.DataCallback
import app.sort.SortItem
import app.sort.SortPopupMenu
import app.wallpaper.item.LiveWallpaperItem
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperCate
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import app.cache.AdSwitchProvider
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewSource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import wfit.PreviewLauncher

class LiveSearchViewModel : ViewModel() {
    /**
     * Lets only one loadMore run at a time; the early exit, the result path and the timeout each
     * clear it.
     */
    private var loading = false

    var repository = LiveSearchLoader()

    val searchResult = MutableLiveData<Any>()

    val categories = MutableLiveData<List<BlueskyWallpaperCate>>()

    /**
     * Lists are created on demand by getWallpapers, and the same ArrayList is handed to callbacks,
     * so callers see later changes to it.
     */
    var wallpapersByCategory = mutableMapOf<Int, ArrayList<BlueskyCommonData>>()

    var sortOptions = mutableMapOf<Int, SortItem>()

    var positionsByCategory = mutableMapOf<Int, Int>()

    var sortType = 1

    private val requestsByCategory = mutableMapOf<Int, Any?>()

    /**
     * Each load kind has its own handler, so removeCallbacksAndMessages(null) cancels only that
     * kind's timeout.
     */
    private val searchTimeoutHandler = Handler(Looper.getMainLooper())
    private val categoryTimeoutHandler = Handler(Looper.getMainLooper())
    private val mainHandler = Handler(Looper.getMainLooper())
    private var searchKeyword = ""

    /**
     * The position is ignored, so every position shares one loader and its keyword and paging
     * state.
     */
    private fun getRepository(position: Int): LiveSearchLoader {
        return repository
    }

    val count: Int
        get() = repository.getTotal()

    fun loadCategory(position: Int, pos: Int?, sortType: Int?, keyword: String?, callback: DataCallback) {
        searchKeyword = keyword ?: ""
        val job = viewModelScope.launch {
            val repository = getRepository(position)
            repository.setKeyword(keyword ?: "")
            val newItems = repository.loadNextPage()
            val items = getWallpapers(position)
            // The loader reports failure as an Int code instead of a list; a null result leaves
            // the list unchanged and still reports success.
            val error = newItems is Int
            if (newItems != null && !error) {
                items.clear()
                items.addAll(newItems as List<BlueskyCommonData>)
            }
            withContext(Dispatchers.Main) {
                // Removing the pending timeout stops a late 4005 from following a delivered
                // result.
                categoryTimeoutHandler.removeCallbacksAndMessages(null)
                if (error) {
                    callback.onError(newItems as Int)
                } else {
                    callback.onSuccess(items)
                }
            }
        }
        // Give up on the request and report error 4005 after 15 seconds without a result.
        categoryTimeoutHandler.postDelayed({
            job.cancel()
            callback.onError(4005)
        }, 15_000L)
    }

    fun reportWallpaperEvent(position: Int, eventType: Int, fileType: Int, resultCode: Int, cpack: String, sdata: String, liveMp4Get: Int, liveRepeatGet: Int) {
        viewModelScope.launch {
            getRepository(position).handlePackData(position, eventType, fileType, resultCode, cpack, sdata, liveMp4Get, liveRepeatGet)
        }
    }

    /**
     * Uses the first live wallpaper with a positive total. Int.MAX_VALUE means no known total, so
     * loadMore keeps fetching; for example, 20 items with total 50 fetch more, while 50 items
     * stop.
     */
    fun findTotalCount(wallpapers: ArrayList<BlueskyCommonData>): Int {
        for (wp in wallpapers) {
            if (wp is BlueskyLiveWallpaper) {
                if (wp.total > 0) return wp.total
            }
        }
        return Int.MAX_VALUE
    }

    fun getCategoryId(position: Int): Int {
        return categories.value?.get(position)?.cid ?: 0
    }

    fun loadMore(position: Int, pos: Int?, sortType: Int?, callback: DataCallback) {
        if (loading) return
        loading = true
        val items = getWallpapers(position)
        // Even the no-fetch path posts its callback, so it still arrives asynchronously on the
        // main thread.
        if (items.size >= findTotalCount(items)) {
            loading = false
            mainHandler.post {
                callback.onSuccess(items)
            }
            return
        }
        val job = viewModelScope.launch {
            val newItems = getRepository(position).loadCurrentPage()
            val error = newItems is Int
            if (newItems != null && !error) {
                items.addAll(newItems as List<BlueskyCommonData>)
            }
            // Runs after every load-more, dropping non-live entries and items already present by
            // equals.
            dedupe(items)
            withContext(Dispatchers.Main) {
                searchTimeoutHandler.removeCallbacksAndMessages(null)
                if (error) {
                    callback.onError(newItems as Int)
                } else {
                    callback.onSuccess(items)
                }
                loading = false
            }
        }
        // Give up on the request and report error 4005 after 15 seconds without a result.
        searchTimeoutHandler.postDelayed({
            // Reset here so a later loadMore is not blocked after a timeout.
            loading = false
            job.cancel()
            callback.onError(4005)
        }, 15_000L)
    }

    fun resolveSortType(position: Int): Int {
        // Matches cid against the position, whereas getCategoryId indexes the category list by
        // position. A missing category or a sort_type of 0 or less gives the default sort.
        val category = findCategory(position) ?: return SortPopupMenu.DEFAULT_SORT_ITEM.sortType
        if (category.sort_type <= 0) {
            return SortPopupMenu.DEFAULT_SORT_ITEM.sortType
        }
        // A user-chosen SortItem for this position overrides the category's own sort_type.
        val sortItem = sortOptions[position]
        return sortItem?.sortType ?: category.sort_type
    }

    fun openPreview(context: Context, position: Int, index: Int, source: Int, pos: Int, cpack: String, sdata: String, liveMp4Get: Int, liveRepeatGet: Int) {
        val items = wallpapersByCategory[position] ?: return
        // Every item is cast to BlueskyLiveWallpaper, so the list must hold only live wallpapers.
        val previewItems = items.map { it as BlueskyLiveWallpaper }.toList()
        val savePosition = positionsByCategory[position]
        val sortType = sortType
        // The start index is the first item whose wallpaper_id equals index, falling back to 0
        // when none matches.
        PreviewLauncher.showPreviewWithAd(context, BlueskyPreviewParams(previewItems.map { LiveWallpaperItem(it) }.toList(), AdSwitchProvider(), previewItems.indexOfFirst { it.wallpaper_id == index }.coerceAtLeast(0), BlueskyPreviewSource(1, 4, index.toString(), position, savePosition, "d_home_list", liveMp4Get, liveRepeatGet), null, null, sortType, false, searchKeyword), "inter_home_click", "main_list_item_click_live")
    }

    fun getWallpapers(position: Int): ArrayList<BlueskyCommonData> {
        return wallpapersByCategory[position] ?: ArrayList<BlueskyCommonData>().also {
            wallpapersByCategory[position] = it
        }
    }

    // Keeps only live wallpapers, each once, in their original order.
    private fun dedupe(wallpapers: ArrayList<BlueskyCommonData>) {
        val unique = ArrayList<BlueskyCommonData>()
        for (w in wallpapers) {
            if (w is BlueskyLiveWallpaper) {
                if (!unique.contains(w)) {
                    unique.add(w)
                }
            }
        }
        wallpapers.clear()
        wallpapers.addAll(unique)
    }

    fun getPosition(position: Int): Int {
        // Positions never saved default to 0.
        return positionsByCategory[position] ?: 0
    }

    fun findCategory(position: Int): BlueskyWallpaperCate? {
        return (categories.value ?: emptyList()).firstOrNull { it.cid == position }
    }

    fun updateData(position: Int, data: String, callback: (ArrayList<BlueskyCommonData>) -> Unit) {
        try {
            viewModelScope.launch {
                val items = getWallpapers(position)
                // A parse exception or a null result ends the coroutine, leaving the list and
                // callback untouched.
                val wallpapers: List<BlueskyLiveWallpaper?> = try { Gson().fromJson<List<BlueskyLiveWallpaper?>?>(data, object : TypeToken<List<BlueskyLiveWallpaper?>?>() {}.type) } catch (e: Exception) { return@launch } ?: return@launch
                items.clear()
                // Replaces the whole list rather than appending, unlike loadMore.
                items.addAll(wallpapers as List<BlueskyLiveWallpaper>)
                withContext(Dispatchers.Main) {
                    callback(items)
                }
            }
        } catch (e: Exception) {
            return
        }
    }

    companion object
}
