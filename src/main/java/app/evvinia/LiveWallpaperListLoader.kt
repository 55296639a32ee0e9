/*
 * Fetches live wallpaper lists and single wallpaper details from a remote service and pages them
 * into the loader's inherited item list for one category. Each companion function builds a JSON
 * body and sends it as an encrypted request to one path through HttpRequestHandler. loadMore holds
 * the paging state, picks the hot-list or category request, and appends the returned items.
 * Category -1 pages by item offset, while other categories page by page number. getLastRet reports
 * the status of the latest loadMore call.
 */
package app.evvinia

import android.content.Context
import android.util.Log

import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponse
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.common.beans.livewp.FetchLiveWallpaperDetailResponse
import com.selsator.livewallpaper.component.common.beans.livewp.LiveWallpaperListResponse
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.DebugConfig

import app.language.LanguageManager
import zalbetor.CountryDetector

import org.json.JSONObject

class LiveWallpaperListLoader(
    private val appContext: Context,
    private val categoryId: Int) : WallpaperLoader() {

    companion object {
        private val TAG = LiveWallpaperListLoader::class.java.simpleName

        suspend fun fetchIndexList(context: Context, offset: Int, count: Int) : LiveWallpaperListResponse? {
            val json = JSONObject()
            // is_new is 1 only when DebugConfig reports debug mode.
            json.putOpt("is_new", if (DebugConfig.isDebugMode()) 1 else 0)
            json.putOpt("offset", offset)
            json.putOpt("count", count)
            json.putOpt("lang", LanguageManager.getCurrentLanguage())
            val cc = CountryDetector(context)
            json.putOpt("cc", cc.getNormalizedCountryCode())
            val builder = HttpRequestHandler.create(LiveWallpaperListResponse::class.java).path("/blue/live/hot")
            	.body(json).encrypt(true)
            val reqresult = builder.build().get()
            if(!reqresult.isSuccess) Log.i(TAG, "fetchIndexList fail error = $reqresult")
            // A failed request is only logged, and the caller still gets whatever response the
            // result holds, which may be null.
            return reqresult.response as LiveWallpaperListResponse?
        }

        suspend fun fetchList(context: Context, categoryId: Int, tagId: Int,
                              pageIndex: Int, pageSize: Int, sortType: Int) : LiveWallpaperListResponse? {
            val json = JSONObject()
            json.put("cid", categoryId)
            json.put("tid", tagId)
            json.put("sort_type", sortType)
            json.put("page", pageIndex)
            json.put("page_size", pageSize)
            json.put("mm", encryptFlag(categoryId))
            json.put("encrypt_support", "first_encrypt_method")
            json.put("lang", CountryDetector(AppUtils.getContext()).getNormalizedCountryCode())
            json.put("cc", CountryDetector(context).getNormalizedCountryCode())
            val builder = HttpRequestHandler.create(LiveWallpaperListResponse::class.java)
                .path("/blue/live/list")
                .body(json).encrypt(true)
            val reqresult = builder.build().get()
            if(!reqresult.isSuccess) Log.i(TAG, "fetchList fail error = $reqresult")
            return reqresult.response as LiveWallpaperListResponse?
        }

        /**
         * Category 0 yields 3 and any other category yields 0; for example, cid 7 sends mm 0.
         */
        fun encryptFlag(cId : Int) = if (cId == 0) 3 else 0

        suspend fun fetchDetail(id: Int) : BlueskyLiveWallpaper? {
            val json = JSONObject()
            json.put("id", id)
            json.put("lang", CountryDetector(AppUtils.getContext()).getNormalizedCountryCode())
            val builder = HttpRequestHandler.create(FetchLiveWallpaperDetailResponse::class.java)
                .path("/blue/live/detail")
                .body(json).encrypt(true)
            val reqresult = builder.build().get()
            // Unlike the list fetches, a failed detail request returns null instead of the
            // response.
            if(!reqresult.isSuccess) {
                Log.i(TAG, "fetchLiveWallpaperDetail fail error = $reqresult")
                return null
            }
            val result = reqresult.response as FetchLiveWallpaperDetailResponse?
            return result?.data
        }
    }
    /**
     * Puts paging back to page 1 and offset 0 before the parent resets its own state.
     */
    override fun reset() {
        mPageIndex = 1
        mIndexItemCount = 0
        super.reset()
    }

    private var mPageIndex = 1
    var mSortType = 1
        private set
    var mTagId: Int = 0
        private set
    private var mIndexItemCount = 0
    private var mLastResponse: BlueskyNetCommonResponse? = null
    /**
     * Returns the next page index or the running item offset, or 0 when there is no response or no
     * data.
     */
    override suspend fun loadMore(desireCount: Int ) : Int {
        // category -1 loads the index list, paged by item offset instead of page number
        val isIndexList = categoryId == -1
        mLastResponse = null
        val listResponse = if (isIndexList) {
            fetchIndexList(appContext, mIndexItemCount, desireCount)
        } else {
            fetchList(appContext, categoryId, mTagId, mPageIndex, desireCount, mSortType)
        }
        if (listResponse == null) {
            mLastResponse = BlueskyNetCommonResponse(4005, "unknown", "")
            return 0
        }
        mLastResponse = listResponse.respCommon
        val resultObj = listResponse.data ?: return 0
        val items = resultObj.list
        // total is overwritten with the latest response's value on every call.
        total = resultObj.total
        val addedSize = items.size
        if (isIndexList) {
            mIndexItemCount += addedSize
        } else {
            // The page number advances even when the page came back empty.
            mPageIndex ++
        }
        loaded += addedSize
        if (addedSize > 0) {
            mItems.addAll(items)
            // keep loading until the requested count is reached or the list ends
            if (mItems.size < desireCount && !isEnd) {
                return loadMore(desireCount)
            }
        }
        // After pages 1 and 2 have loaded, this returns 3.
        return if (isIndexList) mIndexItemCount else mPageIndex
    }

    fun getLastRet() : Int {
        // Falls back to 4005 before any loadMore has set a response.
        return mLastResponse?.ret ?: 4005
    }

    /**
     * Changing the tag does not restart paging, so callers reset the loader themselves.
     */
    fun setTagId(tagId: Int) {
        mTagId = tagId
    }

    /**
     * Like setTagId, this leaves the page index and offset unchanged.
     */
    fun setSortType(sortType: Int) {
        mSortType = sortType
    }
}
