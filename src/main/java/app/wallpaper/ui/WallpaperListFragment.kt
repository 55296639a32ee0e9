/*
 * Tracks which rows of a linear RecyclerView list are on screen and reports each newly shown
 * wallpaper or detail item, keeping the last reported range in fields shared across calls.
 * reportAfterLayout hooks a one-shot layout listener that runs reportVisible over the whole
 * visible range. Later calls report only rows that appeared past the stored last index or before
 * the stored first index. updateHeaderVisibility posts header flags only when the state changes.
 */
package app.wallpaper.ui

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.LiveWallpaperViewModel
import com.selsator.livewallpaper.adhelper.NativeAdViewHolder
import com.selsator.livewallpaper.common.report.ThemeClickReporter
import com.selsator.livewallpaper.common.report.WsWallpaperClickReport
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail

/**
 * 列表 Fragment 的通用基类
 *
 * 提供布局完成监听、可见项上报、首尾可见位置跟踪以及 header 显隐切换。
 */
open class WallpaperListFragment : BaseFragment() {

    companion object {
        /**
         * 加载指定 [RecyclerView] 中当前可见的 native ad holder
         * @param recyclerView RecyclerView 实例
         * @param layoutManager LinearLayoutManager
         * @param adapter RecyclerView.Adapter，用于判断 viewType（广告 item 为 4）
         */
        fun loadVisibleAds(
            recyclerView: RecyclerView?,
            layoutManager: LinearLayoutManager?,
            adapter: RecyclerView.Adapter<*>
        ) {
            if (layoutManager == null) return
            val visibleFirst = layoutManager.findFirstVisibleItemPosition()
            // NO_POSITION means nothing is laid out yet, so the loop would otherwise start from
            // -1.
            if (visibleFirst == RecyclerView.NO_POSITION) return
            val visibleLast = layoutManager.findLastVisibleItemPosition()
            if (visibleLast == RecyclerView.NO_POSITION) return
            for (viewIndex in visibleFirst..visibleLast) {
                // An exception from the adapter is printed and that position is treated as a
                // non-ad row, so the scan continues.
                val type: Int? = try {
                    adapter.getItemViewType(viewIndex)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                if (type != null && type == 4) {
                    // A null recyclerView gives a null holder, so nothing renders. The holder must
                    // also report its ad as visible before it is rendered.
                    val vh = recyclerView?.findViewHolderForAdapterPosition(viewIndex)
                    if (vh is NativeAdViewHolder && vh.isAdVisible(recyclerView)) {
                        vh.renderAdView()
                    }
                }
            }
        }
    }

    /** 上次上报时的首 / 尾可见位置 */
    @JvmField
    var firstVisibleIndex = 0
    /**
     * Both indices start at 0. An appendOnly call whose last visible row is still 0 therefore
     * returns early, so the first report depends on forceAll from the layout listener.
     */
    @JvmField
    var lastVisibleIndex = 0

    /** 跟踪 header 是否可见，避免重复 post 相同状态 */
    @JvmField
    var headerVisible = true

    /** 布局完成后移除自身，并对当前可见范围做一次全量上报 */
    class AfterLayoutListener(
        private val recyclerView: RecyclerView,
        private val fragment: WallpaperListFragment,
        private val layoutManager: LinearLayoutManager?,
        private val currentList: List<BlueskyCommonData>,
        private val hasDetail: Boolean
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener is removed before reporting so it fires on the first layout pass only.
            // Otherwise every later layout would report the full range again.
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            fragment.reportVisible(
                layoutManager, currentList,
                appendOnly = true, forceAll = true, hasDetail = hasDetail
            )
        }
    }

    /**
     * 注册 GlobalLayoutListener，布局完成后首次上报
     */
    fun reportAfterLayout(
        recyclerView: RecyclerView,
        layoutManager: LinearLayoutManager?,
        currentList: List<BlueskyCommonData>,
        hasDetail: Boolean = false
    ) {
        // Each call registers its own listener, so two calls before layout give two full reports.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(
            AfterLayoutListener(recyclerView, this, layoutManager, currentList, hasDetail)
        )
    }

    /**
     * Visit / impression 上报
     *
     * @param layoutManager 布局管理器
     * @param currentList    当前数据列表
     * @param appendOnly     为 true 时只上报新出现的尾部区间；false 时只上报新出现的头部区间
     * @param forceAll       为 true 时上报整个可见范围（布局完成后首次调用）
     * @param hasDetail      透传给上报方法的 detail flag
     */
    fun reportVisible(
        layoutManager: LinearLayoutManager?,
        currentList: List<BlueskyCommonData>,
        appendOnly: Boolean = true,
        forceAll: Boolean = false,
        hasDetail: Boolean = false
    ) {
        // While the fragment is not resumed, nothing is reported and the stored range is left
        // unchanged.
        if (!isResumed || layoutManager == null) return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (first < 0 || last < 0) return

        // 可见范围未变化时跳过
        if (!forceAll && first == firstVisibleIndex && last == lastVisibleIndex) return
        // In append mode only a change of the last visible row counts. A move of the first row
        // alone is ignored.
        if (!forceAll && appendOnly && last == lastVisibleIndex) return
        // Prepend mode mirrors this and needs the first row to have changed.
        if (!appendOnly && first == firstVisibleIndex) return

        // Example: with a stored last of 5 and a new last of 8 in append mode, the range is 6..8.
        // With a stored first of 10 and a new first of 7 otherwise, the range is 7..9. Scrolling
        // the other way gives an empty range, but the stored indices still update.
        val reportRange = when {
            forceAll -> first..last
            appendOnly -> (lastVisibleIndex + 1)..last
            else -> first until firstVisibleIndex
        }

        for (idx in reportRange) {
            // Positions past the end of currentList are skipped. Items of other types fall through
            // the when and are not reported.
            if (idx < currentList.size) {
                val data = currentList[idx]
                when (data) {
                    is BlueskyLiveWallpaper -> {
                        val type = WsWallpaperClickReport.toSettingCode(data.ptype)
                        WsWallpaperClickReport.reportClick(
                            1, 0, data.wname, idx,
                            contentId = data.wallpaper_id,
                            isVip = type, isShow = 1
                        )
                    }
                    is BlueskyEvviNia -> {
                        val type = WsWallpaperClickReport.toSettingCode(data.ptype)
                        WsWallpaperClickReport.reportClick(
                            2, 0, data.wname, idx,
                            contentId = data.id,
                            isVip = type, isShow = 1
                        )
                    }
                    is BlueskyDetail -> {
                        ThemeClickReporter.reportDetailClick(0, data, idx, vfppAutoCancel = 1, isIconClick = hasDetail)
                    }
                }
            }
        }
        // These are stored after the loop so the next call compares against the range just
        // handled.
        firstVisibleIndex = first
        lastVisibleIndex = last
    }

    /**
     * 上滑隐藏 / 下滑显示 header
     * @param dy 滑动 delta
     * @param mainViewModel 持有 visibleFlag 的 ViewModel
     */
    fun updateHeaderVisibility(dy: Int, mainViewModel: LiveWallpaperViewModel) {
        // A delta within ±15 leaves the header as it is.
        val threshold = 15
        // Example: with the header shown, dy 20 posts false once. Further upward scrolls post
        // nothing until a dy below -15 posts true.
        if (dy > threshold && headerVisible) {
            mainViewModel.visibleFlag.postValue(false)
            headerVisible = false
        } else if (dy < -threshold && !headerVisible) {
            mainViewModel.visibleFlag.postValue(true)
            headerVisible = true
        }
    }
}
