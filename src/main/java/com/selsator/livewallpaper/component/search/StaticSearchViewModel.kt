/*
 * Caches wallpaper lists per category id for a static wallpaper search screen and fills them
 * through a search repository. search replaces a category's list with the first page for a
 * keyword, loadMore appends the next page, and updateData replaces the list from a JSON string.
 * The repository returns either a list or an Int error code, which is passed on to a DataCallback
 * on the main thread. A 15-second main-looper timeout cancels the coroutine and reports 4005.
 * openPreview later reads the cached list, the stored keyword, the page and the per-category
 * positions to build preview parameters.
 */
package com.selsator.livewallpaper.component.search

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.search.WallpaperSearchRepository
import app.sort.DataCallback
import app.sort.SortItem
import app.sort.SortPopupMenu
import app.wallpaper.item.EvviNiaItem
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperCate
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import app.cache.AdSwitchProvider
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewSource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import wfit.PreviewLauncher

class StaticSearchViewModel : ViewModel() {

    private var loading = false
    private var resultLiveData = MutableLiveData<Any>()
    var cateLiveData = MutableLiveData<List<BlueskyWallpaperCate>>()
    /**
     * Lists are changed in place, never swapped out, so a list already given to a callback shows
     * later loads.
     */
    var wallpaperLists: MutableMap<Int, ArrayList<BlueskyCommonData>> = mutableMapOf()
    @get:JvmName("sortTypesMap")
    var sortTypes: MutableMap<Int, SortItem> = mutableMapOf()
    var positions: MutableMap<Int, Int> = mutableMapOf()

    private var page = 1

    fun setPage(page: Int) {
        this.page = page
    }

    private var repository = WallpaperSearchRepository()

    private val timeoutHandler = Handler(Looper.getMainLooper())
    private val dataHandler = Handler(Looper.getMainLooper())
    private val callbackHandler = Handler(Looper.getMainLooper())

    private var keyword = ""

    /**
     * Takes the total from the first static wallpaper whose total is positive, so totals 0 then 40
     * give 40. If none has one, Int.MAX_VALUE is returned and loadMore's size check never stops
     * loading.
     */
    fun findTotal(list: ArrayList<BlueskyCommonData>): Int {
        var total = Int.MAX_VALUE
        list.forEach {
            if (it is BlueskyEvviNia) {
                if (it.total > 0) {
                    total = it.total
                    return total
                }
            }
        }
        return total
    }

    /**
     * getOrPut stores the new empty list, so every later call for this id gets the same instance.
     */
    fun getOrCreateList(cateId: Int): ArrayList<BlueskyCommonData> {
        return wallpaperLists.getOrPut(cateId) { arrayListOf() }
    }

    fun getCateIdAt(position: Int): Int {
        // A null category list gives 0, but a position outside a non-null list throws.
        val data = cateLiveData.value?.get(position)
        return data?.cid ?: 0
    }

    fun getSortTypes(): Map<Int, SortItem> {
        return sortTypes
    }

    // Keeps only distinct static wallpapers, in their original order
    private fun removeDuplicates(data: ArrayList<BlueskyCommonData>) {
        val result = ArrayList<BlueskyCommonData>()
        for (i in 0 until data.size) {
            val item: BlueskyCommonData = data[i]
            if (item is BlueskyEvviNia) {
                // contains uses the item's equals and scans the whole result, so the cost grows
                // with the square of the list size.
                if (!result.contains(item)) {
                    result.add(item)
                }
            }
        }
        // Refilling in place keeps the list object cached in wallpaperLists valid.
        data.clear()
        data.addAll(result)
    }

    fun loadMore(cateId: Int, sortType: Int?, position: Int?, callback: DataCallback) {
        // 加载更多
        if (loading) return
        // The flag stops overlapping loads. It is cleared on every exit: the early return, the
        // result branch and the timeout.
        loading = true
        val data = getOrCreateList(cateId)
        // For example, 40 cached items with total 40 skip the repository and post the current list
        // back.
        if (data.size >= findTotal(data)) {
            loading = false
            callbackHandler.post {
                callback.onSuccess(data)
            }
            return
        }

        val job = viewModelScope.launch {
            val result = repository.loadNextPage()
            // An Int result is the repository's error code, not data.
            val error = result is Int
            if (result != null && !error) {
                data.addAll(result as List<BlueskyCommonData>)
            }
            // This runs even on error, so the list is still filtered to distinct static
            // wallpapers.
            removeDuplicates(data)
            withContext(Dispatchers.Main) {
                // Clearing the pending timeout stops it from also reporting 4005 after a real
                // result.
                timeoutHandler.removeCallbacksAndMessages(null)
                if (error) {
                    callback.onError(result as Int)
                } else {
                    callback.onSuccess(data)
                }
                loading = false
            }
        }

        // Give up after 15 seconds and report error 4005
        timeoutHandler.postDelayed({
            // Resetting the flag lets a later loadMore try again after a timeout.
            loading = false
            job.cancel()
            callback.onError(4005)
        }, 15000L)
    }

    fun search(
        cateId: Int,
        sortType: Int?,
        position: Int?,
        keyword: String?,
        callback: DataCallback
    ) {
        // The keyword is kept for the preview parameters built in openPreview.
        this.keyword = keyword ?: ""
        val job = viewModelScope.launch {
            repository.setKeyword(keyword ?: "")
            val result = repository.loadFirstPage()

            val data = getOrCreateList(cateId)
            val error = result is Int
            if (result != null && !error) {
                // The list is only cleared on success, so an error leaves the previous results in
                // place.
                data.clear()
                data.addAll(result as List<BlueskyCommonData>)
            }
            withContext(Dispatchers.Main) {
                // search uses its own handler, so clearing its timeout does not touch a pending
                // loadMore timeout.
                dataHandler.removeCallbacksAndMessages(null)
                if (error) {
                    callback.onError(result as Int)
                } else {
                    callback.onSuccess(data)
                }
            }
        }
        // Give up after 15 seconds and report error 4005
        dataHandler.postDelayed({
            job.cancel()
            callback.onError(4005)
        }, 15000L)
    }

    /**
     * Parses a JSON array of static wallpapers and replaces the category's list on a coroutine. If
     * parsing fails, the list stays unchanged and the callback is never called.
     */
    fun updateData(
        cateId: Int,
        data: String,
        callback: (ArrayList<BlueskyCommonData>) -> Unit,
    ) {
        try {
            viewModelScope.launch {
                val list = getOrCreateList(cateId)
                val type = object : TypeToken<List<BlueskyEvviNia>>() {}.type
                val newList: List<BlueskyEvviNia> = try {
                    Gson().fromJson(data, type)
                } catch (e: Exception) {
                    return@launch
                }
                list.clear()
                list.addAll(newList)
                withContext(Dispatchers.Main) {
                    callback(list)
                }
            }
        } catch (e: Exception) {
        }
    }

    fun getResultLiveData(): MutableLiveData<Any> {
        return resultLiveData
    }

    companion object {}

    fun findCate(cateId: Int): BlueskyWallpaperCate? {
        return cateLiveData.value?.find {
            it.cid == cateId
        }
    }

    /**
     * An unknown category, or one whose sort_type is 0 or below, gets the default sort type.
     * Otherwise a sort item chosen for the category wins over the category's own value: sort_type
     * 2 with a stored item of 3 gives 3.
     */
    fun getSortType(cateId: Int): Int {
        val cate = findCate(cateId)
        if (cate == null) return SortPopupMenu.DEFAULT_SORT_ITEM.sortType
        if (cate.sort_type <= 0) return SortPopupMenu.DEFAULT_SORT_ITEM.sortType
        val type = sortTypes[cateId]?.sortType ?: cate.sort_type
        return type
    }

    fun getPage(): Int {
        return page
    }

    fun openPreview(
        context: Context,
        cateId: Int,
        id: Int,
        from: Int,
        type: Int,
        cpack: String,
        sdata: String,
        imgType: Int,
        gameType: Int
    ) {
        // With no cached list for the category, no preview is opened.
        val data = wallpaperLists[cateId] ?: return
        // Every cached item must be a BlueskyEvviNia or this cast throws.
        val dataItems = data.map { it as BlueskyEvviNia }?.toList() ?: return
        val list = dataItems.map {
            EvviNiaItem(it)
        }.toList()
        // An id not in the list gives -1, which is raised to 0, so the preview opens at the first
        // item.
        val index = dataItems.indexOfFirst { it.id == id }.coerceAtLeast(0)
        // This is null when no position was stored for the category, and it is passed on as
        // fromTid.
        val position = positions[cateId]
        val preview = BlueskyPreviewParams(
            list,
            AdSwitchProvider(),
            index,
            previewSource = BlueskyPreviewSource(
                from = 2,
                source = 4,
                fromId = id.toString(),
                fromCid = cateId,
                fromTid = position,
                scene = "d_home_list",
                fromX = imgType,
                fromY = gameType
            ),
            extraFrom = page,
            keyword = keyword
        )
        PreviewLauncher.showPreviewWithAd(
            context,
            preview,
            "inter_static_click",
            "main_list_item_click_static"
        )
    }

    private val cachedPositions: MutableMap<Int, Int> = mutableMapOf()

    fun getPositionMap(): MutableMap<Int, Int> {
        return positions
    }

    /**
     * Categories with no stored position read as 0.
     */
    fun getPositionOf(cateId: Int): Int {
        return positions[cateId] ?: 0
    }

    fun getCount(): Int {
        return repository.getTotalCount()
    }

    /**
     * Only forwards these values to the repository's logSearch on a coroutine. Nothing is loaded
     * or returned here.
     */
    fun fetchPage(
        cateId: Int,
        position: Int,
        sortType: Int,
        pageNo: Int,
        cpack: String,
        sdata: String,
        params: Int,
        error: Int
    ) {
        viewModelScope.launch {
            repository.logSearch(cateId, position, sortType, pageNo, cpack, sdata, params, error)
        }
    }
}
