/*
 * Keeps a wallpaper list for each category of the "mine" page and loads pages of it through one
 * shared MineWallpaperPresenter. It also turns a list into the parameters for the preview screen.
 * loadCollections replaces a category's list with the first page, and loadMore appends later
 * pages. Each load races a 15-second main-thread timeout that cancels the coroutine and reports
 * code 4005. getCollectionList returns the same list instances that later loads change, so
 * callbacks receive live lists, and liveMode chooses the wallpaper conversion and type codes used
 * for the preview.
 */
package com.selsator.livewallpaper.component.profile

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.feed.MineWallpaperPresenter
import app.sort.DataCallback
import app.sort.SortItem
import app.sort.SortPopupMenu
import com.selsator.livewallpaper.component.common.beans.BlueskyCollectionData
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperCate
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewSource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tool.commonlib.utils.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import wfit.PreviewLauncher

/**
 * “我的”页内容 ViewModel：按分类保存壁纸列表，负责分页加载与打开预览。
 */
class MineContentViewModel : ViewModel() {

    /**
     * The initial value goes straight into the backing field, so the presenter keeps its own
     * default until the first assignment after construction.
     */
    var liveMode: Boolean = true
        set(value) {
            field = value
            repository.supportEnabled = value
        }

    var completed: Boolean = true
        set(value) {
            field = value
            repository.showLikes = value
        }

    var wallpaperLiveData = MutableLiveData<List<BlueskyWallpaperCate>>()
    var cateLiveData = MutableLiveData<List<BlueskyWallpaperCate>>()

    /**
     * type:cate id
     * 每个分类对应一个列表
     */
    private var listsByCate: MutableMap<Int, ArrayList<BlueskyCommonData>> = mutableMapOf()

    /**
     * type:cate id
     * 每个cate具备独立保存的排序
     */
    var sortTypes: MutableMap<Int, SortItem> = mutableMapOf()

    /**
     * Per-category totals read by getTotalCountFor and passed as fromTid by openPreview; this
     * class only reads its entries.
     */
    var totalCounts: MutableMap<Int, Int> = mutableMapOf()

    /**
     * 分类数据仓库，负责分页加载。
     */
    private val repository = MineWallpaperPresenter()
    /**
     * Lets only one loadMore request run at a time; it is reset when the request completes, when
     * the timeout fires, and on the early "all loaded" path.
     */
    private var loading: Boolean = false
    var page: Int = 1

    companion object {
        val TAG: String = MineContentViewModel::class.java.simpleName
    }

    /**
     * Both getters read the one presenter total, which is shared by every category.
     */
    val totalCount
        get() = repository.total
    val itemCount
        get() = repository.total

    /**
     * 刷新页面各个分页拿数据用
     */
    fun loadCollections(cateId: Int, sortType: Int? = null, cpackType: Int? = null, query: String? = null, callback: DataCallback) {
        val deferred = viewModelScope.launch {
            val data = getRepository(cateId).loadFirstPage()
            val list = getCollectionList(cateId)
            // The presenter returns an Int for an error code and a list otherwise; a null result
            // leaves the list unchanged and still reports success with the old contents.
            val errorCode = data as? Int
            if (data != null && errorCode == null) {
                list.clear()
                @Suppress("UNCHECKED_CAST")
                list.addAll(data as List<BlueskyCommonData>)
            }
            withContext(Dispatchers.Main) {
                // Clearing the pending timeout keeps onError(4005) from firing after the result
                // has been delivered.
                loadTimeoutHandler.removeCallbacksAndMessages(null)
                if (errorCode != null) {
                    callback.onError(errorCode)
                } else {
                    callback.onSuccess(list)
                }
            }
        }

        // 15 秒后仍未返回则取消请求，回调超时错误码 4005
        loadTimeoutHandler.postDelayed({
            deferred.cancel()
            callback.onError(4005)
        }, 15000L)
    }

    // 用于管理超时任务的 Handler 及其 Runnable
    private val timeoutHandler = Handler(Looper.getMainLooper())
    private val loadTimeoutHandler = Handler(Looper.getMainLooper())

    // 已加载全部数据时在主线程回调结果
    private val callbackHandler = Handler(Looper.getMainLooper())

    fun loadMore(cateId: Int, sortType: Int? = null, cpackType: Int? = null, callback: DataCallback) {
        if (loading) return // 正在加载时直接返回，防止多次loadmore

        loading = true

        val list = getCollectionList(cateId)
        // Example: with a presenter total of 40 and 40 items held, no request is made, and the
        // unchanged list is posted to the main thread, so the callback never runs inside this
        // call.
        if (list.size >= totalCount) {
            loading = false
            callbackHandler.post {
                callback.onSuccess(list)
            }
            return
        }

        val deferred = viewModelScope.launch {
            val data = getRepository(cateId).loadNextPage()
            val errorCode = data as? Int

            if (data != null && errorCode == null) {
                @Suppress("UNCHECKED_CAST")
                list.addAll(data as List<BlueskyCommonData>)
            }
            // Runs after the new page is appended, so repeats across pages and any item that is
            // not a BlueskyCollectionData are dropped.
            removeDuplicates(list)
            withContext(Dispatchers.Main) {
                timeoutHandler.removeCallbacksAndMessages(null)
                if (errorCode != null) {
                    callback.onError(errorCode)
                } else {
                    callback.onSuccess(list)
                }
                // Reset only after the callback, so a loadMore issued from inside the callback
                // returns at once.
                loading = false
            }
        }

        // 开启一个延时任务，15 秒后触发超时处理
        timeoutHandler.postDelayed({
            // Resetting here lets the next loadMore go ahead although the cancelled request never
            // completes.
            loading = false
            deferred.cancel()
            callback.onError(4005)
        }, 15000L)
    }

    fun updateData(cateId: Int, data: String, callback: (ArrayList<BlueskyCommonData>) -> Unit) {
        try {
            viewModelScope.launch {
                val list = getCollectionList(cateId)
                // A parse failure or a null result ends the coroutine without clearing the list or
                // calling the callback.
                val collection: List<BlueskyCollectionData> = try {
                    Gson().fromJson<List<BlueskyCollectionData>?>(data, object : TypeToken<List<BlueskyCollectionData>>() {}.type)
                } catch (error: Exception) {
                    null
                } ?: return@launch
                list.clear()
                list.addAll(collection)
                withContext(Dispatchers.Main) {
                    callback(list)
                }
            }
        } catch (error: Exception) {
        }
    }

    fun getCollectionList(cateId: Int): ArrayList<BlueskyCommonData> {
        // On first access an empty list is stored for the category, so later calls return that
        // same instance.
        return listsByCate[cateId] ?: apply {
            val list = ArrayList<BlueskyCommonData>()
            listsByCate[cateId] = list
        }.let {
            listsByCate[cateId]!!
        }
    }

    /**
     * cateId is ignored, so all categories share one presenter and its paging state.
     */
    private fun getRepository(cateId: Int): MineWallpaperPresenter {
        return repository
    }

    fun getCateId(position: Int): Int {
        // A missing category list yields 0, while a position outside the list throws from
        // List.get.
        return cateLiveData.value?.get(position)?.cid ?: 0
    }

    fun findCate(cateId: Int): BlueskyWallpaperCate? {
        return (cateLiveData.value ?: emptyList()).find {
            it.cid == cateId
        }
    }

    fun getSortType(cateId: Int): Int {
        // Example: a category with sort_type 2 and a saved SortItem of type 5 yields 5, and with
        // no saved item it yields 2; a missing category or a sort_type of 0 or less yields the
        // default.
        val item = findCate(cateId) ?: return SortPopupMenu.DEFAULT_SORT_ITEM.sortType
        if (item.sort_type <= 0) return SortPopupMenu.DEFAULT_SORT_ITEM.sortType
        return sortTypes[cateId]?.sortType ?: item.sort_type
    }

    fun getTotalCountFor(cateId: Int): Int {
        return totalCounts[cateId] ?: 0
    }

    /**
     * Keeps the first occurrence of each BlueskyCollectionData by equals, in the original order,
     * so [A, B, A] becomes [A, B]; each check scans the kept list, so the cost grows with the
     * square of the size.
     */
    private fun removeDuplicates(list: ArrayList<BlueskyCommonData>) {
        val set = mutableListOf<BlueskyCollectionData>()

        var i = 0
        val len = list.size
        while (i < len) {
            val item = list[i]
            if (item is BlueskyCollectionData && !set.contains(item)) {
                set.add(item)
            }
            i++
        }

        list.clear()
        list.addAll(set)
    }

    /** 按壁纸 id 与 wtype 交给仓库处理 */
    suspend fun fetchPreview(data: BlueskyCollectionData): Any? {
        // Passes the item's id and wtype to the presenter's deleteDownload and returns its result.
        return getRepository(0).deleteDownload(data.id, data.wtype)
    }

    /**
     * 构造预览入参。
     */
    fun buildPreviewParams(list: List<BlueskyCollectionData>,
                           initIndex: Int,
                           source: BlueskyPreviewSource) : Map<String, Any?> {
        val params: MutableMap<String, Any?> = mutableMapOf()
        /** 静/动 */
        val wtype = if (liveMode) 3 else 4
        // Each entry is a JSON string of a map holding the converted wallpaper, itself as JSON,
        // plus the wtype; a failed serialization becomes an empty string.
        val wallpapers = list.map {
            val wallpaper = if (liveMode) it.toLiveWallpaper() else it.toEvviNia()
            val map = mutableMapOf<String, Any>()
            map["data"] = GsonUtils.toJsonString(wallpaper) ?: ""
            map["wtype"] = wtype
            GsonUtils.toJsonString(map) ?: ""
        }
        params["list"] = wallpapers
        params["initIndex"] = initIndex
        params["source"] = GsonUtils.toJsonString(source) ?: ""
        params["completeData"] = false
        return params
    }

    /** 把当前列表转成预览数据源并启动预览 */
    fun openPreview(context: Context,
                    cateId: Int,
                    id: Int,
                    pageType: Int,
                    appId: Int,
                    cpack: String,
                    sdata: String,
                    tab: Int,
                    position: Int) {
        // Returns without opening anything when the category has no list; each item is cast, so an
        // item of any other type throws.
        val list = (listsByCate[cateId])?.map { it as BlueskyCollectionData }?.toList() ?: return
        // An id missing from the list gives -1, which is raised to 0, so the preview starts at the
        // first item.
        val initIndex = list.indexOfFirst { it.id == id }.coerceAtLeast(0)
        // from and source become 1 and 3 in live mode, and 2 and 4 otherwise; fromTid is null when
        // no total is stored for the category.
        PreviewLauncher.openFromDelegateData(context,
            buildPreviewParams(list, initIndex, BlueskyPreviewSource(
                from = if (liveMode) 1 else 2,
                source = if (liveMode) 3 else 4,
                fromId = id.toString(),
                fromCid = cateId,
                fromTid = totalCounts[cateId],
                fromX = tab,
                fromY = position,
            )))
    }
}
