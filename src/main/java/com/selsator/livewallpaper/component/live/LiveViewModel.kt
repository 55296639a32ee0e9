/*
 * Keeps one cached wallpaper list per category id and fills it by paging, refreshing or parsing
 * JSON through a per-category WallpaperLoader. It passes each result through
 * NativeAdListBuilder.prepareAdList before handing it to a callback on the main thread. Category
 * tabs come from a retry loop that polls LiveCategoryLoader until a non-empty list arrives. Page
 * loads and refreshes each arm a 15-second timeout on their own Handler and cancel it when the
 * result is delivered. openPreview reads the same cached lists, sort map and total map to build
 * the preview.
 */
package com.selsator.livewallpaper.component.live

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sort.DataCallback
import app.sort.SortItem
import app.sort.SortPopupMenu
import app.wallpaper.item.LiveWallpaperItem
import app.viewmodel.LiveWallpaperViewModel
import app.live.ui.LiveCategoryLoader
import app.live.ui.WallpaperListLoader
import app.live.ui.WallpaperLoader
import wfit.PreviewLauncher
import ads.cache.NativeAdListBuilder
import home.HomeListCache as HomeWallpaperCache
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperCate
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewSource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 动态壁纸ViewModel
 */
class LiveViewModel : ViewModel() {
    
    /**
     * Used only by startLoadLoop to fetch the category list.
     */
    private val dataRepo = LiveCategoryLoader()
    /**
     * One loader per category id, created lazily by obtainCateSource and reused by every later
     * load, refresh, consume and request call for that id.
     */
    private val cateSources = mutableMapOf<Int, WallpaperLoader>()
    
    // the selected category tab position
    val wallpaperLiveData = MutableLiveData<Int>()
    /**
     * Written by startLoadLoop and read by findCate and getCateId; once it holds a non-empty list,
     * the load loop stops.
     */
    val cateListLiveData = MutableLiveData<List<BlueskyWallpaperCate>>()
    /**
     * Receives the Int result of loadCategories when no category list is returned.
     */
    val countLiveData = MutableLiveData<Int>()
    
    // 按分类ID存储壁纸列表
    private val wallpaperLists = mutableMapOf<Int, ArrayList<BlueskyCommonData>>()
    // 按分类ID存储排序类型
    val sortTypeMap = mutableMapOf<Int, SortItem>()
    // 按分类ID存储总数
    val totalCountMap = mutableMapOf<Int, Int>()
    // 列表类型
    var listType = 1
    
    // Handler for delayed operations
    private var loadHandler = Handler(Looper.getMainLooper())
    /**
     * Each path has its own handler, so removeCallbacksAndMessages(null) in one path clears only
     * that path's timeout and leaves the other's pending.
     */
    private var refreshHandler = Handler(Looper.getMainLooper())
    /**
     * Delivers the cached-list success callback in loadWallpapers.
     */
    private var postHandler = Handler(Looper.getMainLooper())
    
    /**
     * Lets only one loadWallpapers run at a time; it is reset on the cached return, after delivery
     * on the main thread, or by the timeout.
     */
    private var isLoading = false

    fun isInProgress(): Boolean = isLoading
    private var retryCount = 0
    
    companion object {
        private val TAG = LiveViewModel::class.java.simpleName
        /**
         * With the 2000 ms delay this allows six attempts, roughly 12 seconds, before the loop
         * gives up.
         */
        private const val MAX_RETRY_COUNT = 6
    }
    
    override fun onCleared() {
        super.onCleared()
    }


    /**
     * 获取排序类型
     */
    fun getSortType(cateId: Int): Int {
        // Falls back to the default when the category is unknown or the category list has not
        // loaded yet.
        val cate = findCate(cateId) ?: return SortPopupMenu.DEFAULT_SORT_ITEM.sortType
        
        // 如果分类本身没有排序类型，返回默认值
        if (cate.sort_type <= 0) {
            return SortPopupMenu.DEFAULT_SORT_ITEM.sortType
        }
        
        // 优先使用已保存的排序，否则使用分类的排序
        return sortTypeMap[cateId]?.sortType ?: cate.sort_type
    }
    
    /**
     * 获取总数
     */
    fun getTotalCount(cateId: Int): Int {
        // Returns 0 when no total has been recorded for the category.
        return totalCountMap[cateId] ?: 0
    }
    
    fun startLoadLoop() {
        // Resetting allows the loop to be started again after an earlier run ran out of attempts.
        retryCount = 0
        
        viewModelScope.launch {
            while (retryCount < MAX_RETRY_COUNT) {
                val currentList = cateListLiveData.value
                if (currentList.isNullOrEmpty()) {
                    // The fetch runs in a child coroutine, so the 2-second cadence does not wait
                    // for it, and slow fetches from several attempts may overlap.
                    launch {
                        val result = dataRepo.loadCategories()

                        // retryCount is read when loadCategories returns, so an Int result that
                        // arrives during the final attempt (count 5) is dropped, while a list
                        // result is always posted.
                        if (retryCount != MAX_RETRY_COUNT - 1 || result !is Int) {
                            if (result is Int) {
                                countLiveData.postValue(result)
                            } else {
                                cateListLiveData.postValue(result as List<BlueskyWallpaperCate>)
                            }
                        }
                    }
                } else {
                    // A non-empty list ends the whole loop, not just this attempt.
                    return@launch
                }
                delay(2000)
                retryCount++
            }
        }
    }
    
    /**
     * 更新特定分类的原始数据
     */
    fun updateData(cateId: Int, data: String, callback: (ArrayList<BlueskyCommonData>) -> Unit) {
        try {
            // Malformed JSON returns early, which leaves the cached list unchanged and never
            // invokes the callback.
            viewModelScope.launch {
                val wallpapers = getOrCreateList(cateId)
                val items = try {
                    Gson().fromJson(data, object : TypeToken<List<BlueskyLiveWallpaper>>() {}.type) as List<BlueskyCommonData>
                } catch (e: Exception) {
                    return@launch
                }
                // The parsed items replace the cached list rather than being appended to it.
                wallpapers.clear()
                wallpapers.addAll(items)
                withContext(Dispatchers.Main) {
                    val dataList = NativeAdListBuilder.prepareAdList(wallpapers, LiveWallpaperViewModel.layoutMode, cateId, "live")
                    // The callback runs on the main thread.
                    callback(dataList)
                }
            }
        } catch (e: Exception) {
        }
    }
    

    /**
     * 请求分类数据
     */
    fun requestCateData(
        cateId: Int,
        pageNum: Int,
        limitCount: Int,
        listType: Int,
        cpack: String,
        sdata: String,
        curIdx: Int,
        isCate: Int
    ) {
        viewModelScope.launch {
            val source = obtainCateSource(cateId)
            // Only forwards the arguments to the category's loader.
            source.logEvent(cateId, pageNum, limitCount, listType, cpack, sdata, curIdx, isCate)
        }
    }
    
    /**
     * 打开预览页面
     */
    fun openPreview(context: Context, cateId: Int, wallpaperId: Int, pageNum: Int, limitCount: Int, cpack: String, sdata: String, curIdx: Int, isCate: Int) {
        // Without a cached list for the category, no preview opens; every cached element is cast
        // to BlueskyLiveWallpaper.
        val wallpapers = wallpaperLists[cateId]
            ?.map { it as BlueskyLiveWallpaper } ?: return
        
        // An id that is not found gives -1 from indexOfFirst, which is raised to 0, so the preview
        // starts at the first item.
        val idx = wallpapers.indexOfFirst { it.wallpaper_id == wallpaperId }.coerceAtLeast(0)
        
        // 转换为预览条目列表
        val items = wallpapers.map { LiveWallpaperItem(it) }
        
        val total = totalCountMap[cateId]
        val key = getListKey(cateId, total)
        // Maps this view model's listType to the preview's code: 2 gives 9, 3 gives 10, and any
        // other value gives 1.
        val listType = when {
            isSecondaryMode() -> 9
            isTertiaryMode() -> 10
            else -> 1
        }
        
        val source = BlueskyPreviewSource(
            listType,
            3,
            wallpaperId.toString(),
            cateId,
            total,
            key,
            curIdx,
            isCate
        )
        
        val sort = sortTypeMap[cateId]?.sortType
        // The sort is null when none has been saved for this category.
        val loader = WallpaperListLoader(this@LiveViewModel, cateId, total, sort)
        
        val params = BlueskyPreviewParams(
            list = items ,
            initIndex = idx,
            previewSource = source,
            loadMoreTrigger = loader,
            extraFrom = this@LiveViewModel.listType,
        )

        PreviewLauncher.showPreviewWithAd(
            context,
            params,
            "inter_home_click",
            "main_list_item_click_live"
        )
    }
    
    
    /**
     * 获取分类ID
     */
    fun getCateId(position: Int): Int {
        // Returns 0 while the category list is not loaded.
        return cateListLiveData.value?.get(position)?.cid ?: 0
    }

    fun loadWallpapers(cateId: Int, sort: Int?, pageSize: Int?, callback: DataCallback) {
        // A call made during another load returns without invoking its callback.
        if (isLoading) return

        isLoading = true
        
        // 检查是否已加载过该分类的数据
        val existingList = getOrCreateList(cateId)
        // Example: the first item with total 40 makes total 40; an empty list gives Int.MAX_VALUE,
        // so an empty list always triggers a fetch.
        val total = getTotalFromList(existingList)
        
        // 如果已加载的数量 >= total，直接返回
        if (existingList.size >= total) {
            isLoading = false
            // This path calls back on the main thread, as the fetch path below does.
            postHandler.post { callback.onSuccess(existingList) }
            return
        }
        
        val job = viewModelScope.launch {
            val source = obtainCateSource(cateId)
            sort?.let { source.setSortType(it) }
            pageSize?.let { source.setPageSize(it) }
            // An Int result is treated as an error code; anything else is treated as a list of
            // items.
            val result = source.fetchWallpapers()
            val data = result
            val isError = result is Int
            
            data?.let { 
                // On error the cached list is left as it was.
                if (!isError) existingList.addAll(it as List<BlueskyCommonData>) 
            }

            // Runs after every fetch, including errors, so the cached list holds only
            // BlueskyLiveWallpaper elements.
            removeDuplicates(existingList)
            
            withContext(Dispatchers.Main) {
                // Cancels the pending timeout so it cannot also report 4005 after this delivery.
                loadHandler.removeCallbacksAndMessages(null)
                if (isError) {
                    callback.onError(data as Int)
                } else {
                    val dataList = NativeAdListBuilder.prepareAdList(existingList, LiveWallpaperViewModel.layoutMode, cateId, "live")
                    callback.onSuccess(dataList)
                }
                isLoading = false
            }
        }
        
        // 15 秒超时后取消请求并回调错误码 4005
        loadHandler.postDelayed({
            // On timeout the job is cancelled, so its main-thread block cannot run a second
            // callback.
            isLoading = false
            job.cancel()
            callback.onError(4005)
        }, 15000)
    }

    /**
     * 刷新分类壁纸数据
     */
    fun refreshWallpapers(cateId: Int, sort: Int?, pageSize: Int?, callback: DataCallback) {
        // Unlike loadWallpapers, there is no isLoading guard, so a refresh can run alongside a
        // page load on the same list.
        val job = viewModelScope.launch {
            val source = obtainCateSource(cateId)
            sort?.let { source.setSortType(it) }
            pageSize?.let { source.setPageSize(it) }
            val result = source.refresh()
            val existingList = getOrCreateList(cateId)
            val isError = result is Int

            // Only a non-null, non-error result replaces the cached list; otherwise the old items
            // stay.
            if (result != null && !isError) {
                existingList.clear()
                val items = result as List<BlueskyCommonData>
                existingList.addAll(items)
                // The category with id -1 is also mirrored into HomeWallpaperCache.
                if (cateId == -1) {
                    HomeWallpaperCache.update(items)
                }
            }

            withContext(Dispatchers.Main) {
                refreshHandler.removeCallbacksAndMessages(null)
                if (isError) {
                    callback.onError(result as Int)
                } else {
                    // Unlike the load path, this call passes an extra true flag.
                    val dataList = NativeAdListBuilder.prepareAdList(existingList, LiveWallpaperViewModel.layoutMode, cateId, "live", true)
                    callback.onSuccess(dataList)
                }
            }
        }

        // 15 秒超时后取消请求并回调错误码 4005
        refreshHandler.postDelayed({
            // Same 4005 timeout as loadWallpapers, but there is no loading flag to reset.
            job.cancel()
            callback.onError(4005)
        }, 15000)
    }
    
    /**
     * 消费壁纸（记录到历史）
     */
    fun consumeWallpapers(cateId: Int, consumeList: List<BlueskyCommonData>) {
        // The list is copied before launching, so later changes by the caller do not affect the
        // iteration.
        val tempList = ArrayList<BlueskyCommonData>()
        tempList.addAll(consumeList)
        
        viewModelScope.launch {
            val repo = obtainCateSource(cateId)
            tempList.forEach { wallpaper ->
                if (wallpaper is BlueskyLiveWallpaper) {
                    // Elements of any other type are skipped.
                    repo.addToHistory(wallpaper)
                }
            }
        }
    }
    
    /**
     * 查找分类
     */
    private fun findCate(cateId: Int): BlueskyWallpaperCate? {
        // A null category list is treated as empty, so the lookup returns null.
        return (cateListLiveData.value ?: emptyList())
            .find { it.cid == cateId }
    }
    
    /**
     * 获取分类数据源
     */
    private suspend fun obtainCateSource(cateId: Int): WallpaperLoader {
        return cateSources.getOrPut(cateId) {
            WallpaperLoader(cateId)
        }
    }
    /**
     * 移除重复数据
     */
    private fun removeDuplicates(list: ArrayList<BlueskyCommonData>) {
        // Duplicates are found with equals via contains, keeping each first occurrence in order;
        // the check is quadratic in list size.
        val unique = ArrayList<BlueskyCommonData>()
        
        for (i in list.indices) {
            val element = list[i]
            if (element is BlueskyLiveWallpaper) {
                if (!unique.contains(element)) {
                    unique.add(element)
                }
            }
        }
        
        list.clear()
        list.addAll(unique)
    }

    fun getOrCreateList(cateId: Int): ArrayList<BlueskyCommonData> {
        // The same list instance is shared by the load, refresh, update and preview paths, so a
        // change made through one is seen by all of them.
        return wallpaperLists.getOrPut(cateId) { ArrayList() }
    }
    /**
     * 从壁纸列表中获取 total
     */
    fun getTotalFromList(list: ArrayList<BlueskyCommonData>): Int {
        // The total comes from the first BlueskyLiveWallpaper whose total is positive; later items
        // are not checked.
        for (item in list) {
            if (item is BlueskyLiveWallpaper) {
                if (item.total > 0) {
                    return item.total
                }
            }
        }
        // 如果没有数据或没有 total，返回一个很大的数字表示未加载
        return Int.MAX_VALUE
    }
    /**
     * 获取列表key
     */
    private fun getListKey(cateId: Int, total: Int?): String {
        // Example: mode 2 or 3 gives "other", -2 gives "d_follow_list", 5 gives "d_cate_list", and
        // -1 with a null total gives "d_home_list".
        return when {
            isSecondaryMode() || isTertiaryMode() -> "other"
            cateId == -2 -> "d_follow_list"
            cateId == 0 || cateId > 0 || (total != null && total > 0) -> "d_cate_list"
            else -> "d_home_list"
        }
    }
    
    /**
     * 是否是第二种模式
     */
    private fun isSecondaryMode(): Boolean {
        return listType == 2
    }
    
    /**
     * 是否是第三种模式
     */
    fun isTertiaryMode(): Boolean {
        return listType == 3
    }

    fun releaseResources() {
    }


}
