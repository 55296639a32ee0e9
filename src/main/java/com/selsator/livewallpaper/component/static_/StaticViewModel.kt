/*
 * Keeps a wallpaper list per category id and fills it through a per-category CategoryLoader,
 * handing results to callbacks on the main thread after NativeAdListBuilder.prepareAdList. Lists
 * and loaders are created lazily in two maps keyed by category id. loadPage appends to a list,
 * while loadList and updateData replace it. loadPage and loadList each arm a 15-second main-thread
 * timeout that cancels the coroutine and reports 4005, and the coroutine removes that timeout when
 * it reports. startPolling fills cateListLiveData, which findCate, getSortType and getCateId read.
 */
package com.selsator.livewallpaper.component.static_

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ads.cache.NativeAdListBuilder
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperCate
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewSource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.home.content.CategoryLoader
import app.home.content.CategoryPresenter
import app.home.content.EvviNiaLoader
import home.HomeListCache
import app.wallpaper.item.EvviNiaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import wfit.PreviewLauncher
import app.sort.DataCallback
import app.sort.SortItem
import app.sort.SortPopupMenu
import app.viewmodel.LiveWallpaperViewModel

class StaticViewModel : ViewModel() {
    /**
     * Counts polling rounds and is reset by each startPolling; the inner coroutine reads it to
     * accept an Int result only on round 5.
     */
    private var retryCount = 0
    /**
     * Blocks overlapping loadPage calls. It is cleared on the early return, when the result is
     * reported, or by the timeout; loadList neither reads nor sets it.
     */
    private var loading = false

    fun isInProgress(): Boolean = loading
    private val dataSource = CategoryPresenter()
    /**
     * One loader per category, reused across calls so that page and interval settings carry over.
     */
    private val pageLoaders = LinkedHashMap<Int, CategoryLoader>()

    // the selected category tab position
    var listLiveData = MutableLiveData<Int>()
    var cateListLiveData = MutableLiveData<List<BlueskyWallpaperCate>>()
    var totalLiveData = MutableLiveData<Int>()
    /**
     * loadPage appends to these lists, loadList and updateData replace them, and openPreview reads
     * them.
     */
    private var pageLists: MutableMap<Int, ArrayList<BlueskyCommonData>> = LinkedHashMap()
    /**
     * A sort chosen per category, preferred by getSortType and passed to EvviNiaLoader in
     * openPreview.
     */
    var sortOverrides: MutableMap<Int, SortItem> = LinkedHashMap()
    var pageNumbers: MutableMap<Int, Int> = LinkedHashMap()
    var listType = 1
    /**
     * Separate handlers let removeCallbacksAndMessages(null) clear one timeout without touching
     * the other.
     */
    private val loadTimeoutHandler = Handler(Looper.getMainLooper())
    private val listTimeoutHandler = Handler(Looper.getMainLooper())
    private val postHandler = Handler(Looper.getMainLooper())

    companion object {
        val TAG: String = StaticViewModel::class.java.simpleName
    }

    fun getPageNumber(cateId: Int): Int {
        return pageNumbers[cateId] ?: 0
    }

    override fun onCleared() {
        super.onCleared()
    }

    // Retries every two seconds, at most six times, until the category list is loaded.
    fun startPolling() {
        retryCount = 0
        viewModelScope.launch {
            // Stops after six rounds (retryCount 0 to 5) or once a non-empty category list is
            // posted. Each round starts a child coroutine, so a slow loadCategories does not hold
            // back the 2-second pace, and several calls may overlap.
            while (retryCount < 6 && (cateListLiveData.value.isNullOrEmpty())) {
                launch {
                    val categories =
                        dataSource.loadCategories()
                    // An Int result counts as an error code. It is ignored until retryCount reads
                    // 5 when the call returns, and is then posted to totalLiveData; any other
                    // result is posted as the category list.
                    if (categories !is Int || retryCount == 5) {
                        if (categories is Int) {
                            totalLiveData.postValue(categories)
                        } else {
                            @Suppress("UNCHECKED_CAST")
                            cateListLiveData.postValue(categories as List<BlueskyWallpaperCate>)
                        }
                    }
                }
                delay(2000)
                retryCount = retryCount + 1
            }
        }
    }

    /**
     * Parses data as a JSON array of BlueskyEvviNia. If parsing throws, it returns without
     * changing the list or calling callback.
     */
    fun updateData(cateId: Int, data: String, callback: (ArrayList<BlueskyCommonData>) -> Unit) {
        try {
            viewModelScope.launch {
                val existingList = getOrCreatePageList(cateId)
                val parsed: List<BlueskyEvviNia> = try {
                    Gson().fromJson<List<BlueskyEvviNia>>(data, object : TypeToken<List<BlueskyEvviNia?>?>() {}.type)
                } catch (_: Exception) {
                    return@launch
                }
                // The list is cleared only after a successful parse, so bad JSON leaves the
                // previous items in place.
                existingList.clear()
                existingList.addAll(parsed)
                withContext(Dispatchers.Main) {
                    val pageList = NativeAdListBuilder.prepareAdList(existingList, LiveWallpaperViewModel.layoutMode, cateId, "static")
                    callback(pageList)
                }
            }
        } catch (_: Exception) {
        }
    }

    fun loadPage(
        cateId: Int,
        page: Int?,
        interval: Int?,
        callback: DataCallback
    ) {
        // A call made while a load is running returns at once, and its callback is never invoked.
        if (loading) return
        loading = true

        val pageList = getOrCreatePageList(cateId)
        // With no item carrying a positive total, the limit is Int.MAX_VALUE and a fetch always
        // runs. For example, 40 cached items with total 40 skip the fetch, and the callback gets
        // the raw list without ad preparation.
        if (pageList.size >= getTotalCount(pageList)) {
            loading = false
            postHandler.post { callback.onSuccess(pageList) }
            return
        }

        val job = viewModelScope.launch {
            val loader = getOrCreatePageLoader(cateId)
            // A null page or interval keeps the loader's current setting.
            if (page != null) loader.updatePage(page)
            if (interval != null) loader.applyInterval(interval)
            val loaded = loader.fetchStatus()
            // A null result adds nothing but is still reported as success.
            val isError = loaded is Int
            if (loaded != null && !isError) {
                @Suppress("UNCHECKED_CAST")
                (loaded as List<BlueskyCommonData>).let { items -> pageList.addAll(items) }
            }
            // Drops any repeated items brought in by the appended page.
            pageList.dedupe()

            withContext(Dispatchers.Main) {
                // Removing the pending timeout first keeps the callback from also receiving 4005.
                loadTimeoutHandler.removeCallbacksAndMessages(null)
                if (isError) {
                    callback.onError(loaded as Int)
                } else {
                    val pageList = NativeAdListBuilder.prepareAdList(pageList, LiveWallpaperViewModel.layoutMode, cateId, "static")
                    callback.onSuccess(pageList)
                }
                loading = false
            }
        }

        // Gives up with error code 4005 after 15 seconds.
        loadTimeoutHandler.postDelayed({
            loading = false
            job.cancel()
            callback.onError(4005)
        }, 15000)
    }

    fun loadList(cateId: Int, page: Int?, interval: Int?, callback: DataCallback) {
        val job = viewModelScope.launch {
            val loader = getOrCreatePageLoader(cateId)
            if (page != null) loader.updatePage(page)
            if (interval != null) loader.applyInterval(interval)
            // Its result replaces the cached list, and for category -1 it also updates
            // HomeListCache.
            val loaded = loader.refreshWallpapers()
            val pageList = getOrCreatePageList(cateId)
            val isError = loaded is Int
            if (loaded != null && !isError) {
                // Clearing happens only on success, so an error or null result keeps the old
                // items.
                pageList.clear()
                @Suppress("UNCHECKED_CAST")
                (loaded as List<BlueskyCommonData>).let { items ->
                    pageList.addAll(items)
                    if (cateId == -1) {
                        HomeListCache.update(items)
                    }
                }
            }

            withContext(Dispatchers.Main) {
                listTimeoutHandler.removeCallbacksAndMessages(null)
                if (isError) {
                    callback.onError(loaded as Int)
                } else {
                    val pageList = NativeAdListBuilder.prepareAdList(pageList, LiveWallpaperViewModel.layoutMode, cateId, "static", true)
                    callback.onSuccess(pageList)
                }
            }
        }

        // Gives up with error code 4005 after 15 seconds.
        listTimeoutHandler.postDelayed({
            // This timeout leaves loading untouched because loadList does not use that flag.
            job.cancel()
            callback.onError(4005)
        }, 15000)
    }

    fun openPreview(
        context: Context,
        cateId: Int,
        wallpaperId: Int,
        pos: Int,
        row: Int,
        cpack: String,
        sdata: String,
        sort: Int,
        pageNumber: Int
    ) {
        // A category with no cached list opens nothing. Every cached item must be a
        // BlueskyEvviNia, because each one is cast.
        val pageList = pageLists[cateId] ?: return
        val statics = pageList.map { it as BlueskyEvviNia }
        val startIndex = statics.indexOfFirst { it.id == wallpaperId }
        val journal = BlueskyPreviewSource(
            if (isTypeTwo()) 9 else if (isTypeThree()) 10 else 2,
            4,
            wallpaperId.toString(), cateId,
            pageNumbers[cateId],
            getSourceTag(cateId, pageNumbers[cateId]),
            sort,
            pageNumber,
        )
        val sortItem = sortOverrides[cateId]
        val factory = EvviNiaLoader(
            this,
            cateId,
            pageNumbers[cateId],
            sortItem?.sortType
        )
        PreviewLauncher.showPreviewWithAd(
            context,
            BlueskyPreviewParams(
                statics.map { EvviNiaItem(it) },
                initIndex = startIndex.coerceAtLeast(0),
                previewSource = journal,
                loadMoreTrigger = factory,
                extraFrom = listType
            ),
            "inter_static_click",
            "main_list_item_click_static"
        )
    }

    fun isTypeTwo(): Boolean = listType == 2

    fun isTypeThree(): Boolean = listType == 3

    /**
     * For example, with listType 1: cateId -2 gives "d_follow_list", cateId 5 gives "d_cate_list",
     * cateId -1 with page 2 gives "d_cate_list", and cateId -1 with page null gives "d_home_list".
     */
    fun getSourceTag(cateId: Int, page: Int?): String {
        if (isTypeTwo() || isTypeThree()) return "other"
        return when {
            cateId == -2 -> "d_follow_list"
            cateId >= 0 || (page != null && page > 0) -> "d_cate_list"
            else -> "d_home_list"
        }
    }

    /**
     * An override applies only when the category is found and its own sort_type is positive. If
     * sort_type is 0, the default is returned even when an override is set.
     */
    fun getSortType(cateId: Int): Int {
        val match = findCate(cateId)
        if (match == null) return SortPopupMenu.DEFAULT_SORT_ITEM.sortType
        if (match.sort_type <= 0) return SortPopupMenu.DEFAULT_SORT_ITEM.sortType
        val override = sortOverrides[cateId]
        return override?.sortType ?: match.sort_type
    }

    fun preloadWallpapers(cateId: Int, consumeList: List<BlueskyCommonData>) {
        // Copies consumeList before launching, so the coroutine iterates the items present at call
        // time; only BlueskyEvviNia items are saved.
        val updated = ArrayList<BlueskyCommonData>()
        updated.addAll(consumeList)
        viewModelScope.launch {
            val loader = getOrCreatePageLoader(cateId)
            for (item in updated) {
                if (item is BlueskyEvviNia) {
                    loader.saveWallpaper(item)
                }
            }
        }
    }

    // Keeps only static wallpapers and drops duplicates.
    private fun ArrayList<BlueskyCommonData>.dedupe() {
        val unique = ArrayList<BlueskyCommonData>()
        for (item in this) {
            if (item is BlueskyEvviNia && !unique.contains(item)) unique.add(item)
        }
        clear()
        addAll(unique)
    }

    /**
     * The first item with a positive total decides the result.
     */
    fun getTotalCount(list: ArrayList<BlueskyCommonData>): Int {
        for (item in list) {
            if (item is BlueskyEvviNia && item.total > 0) return item.total
        }
        return Int.MAX_VALUE
    }

    fun findCate(cateId: Int): BlueskyWallpaperCate? {
        for (item in cateListLiveData.value ?: emptyList()) {
            if (item.cid == cateId) return item
        }
        return null
    }

    /**
     * Returns 0 when no category list is set; an index outside a set list throws.
     */
    fun getCateId(index: Int): Int = cateListLiveData.value?.get(index)?.cid ?: 0

    fun getOrCreatePageList(cateId: Int): ArrayList<BlueskyCommonData> {
        return pageLists.getOrPut(cateId) { ArrayList() }
    }

    private suspend fun getOrCreatePageLoader(cateId: Int): CategoryLoader {
        return pageLoaders.getOrPut(cateId) { CategoryLoader(cateId) }
    }

    fun reset() {
    }

    fun pushItemDetails(
        cateId: Int,
        itemId: Int,
        position: Int,
        row: Int,
        cpack: String,
        sdata: String,
        itemType: Int,
        itemIndex: Int
    ) {
        // Runs as a coroutine, and nothing waits for the report to finish.
        viewModelScope.launch {
            getOrCreatePageLoader(cateId).reportEvent(cateId, itemId, position, row, cpack, sdata, itemType, itemIndex)
        }
    }
}
