/*
 * Shows one category's live-wallpaper grid, loading pages through the activity-scoped
 * LiveViewModel with DataCallback results and feeding them into WallpaperListAdapter, always with
 * a header row first. The first load and pull-to-refresh go through fetchLiveList. Scrolling near
 * the end, or the refresh footer, calls loadMore, which appends items and adds a footer once the
 * stored list reaches the reported total. Scroll and tab events drive exposure tracking through
 * pager, visible-ad loading and consumption reports. Account callbacks toggle the empty-state
 * footer and strip ad items for VIP users. isFirstLoad stays true from the end of onCreateView
 * until the first posted onResume pass, and while it is true the tab observers skip their silent
 * reloads.
 */
package app.live.ui

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.report.WsWallpaperClickReport
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.common.beans.BlueskyAdDataBluesky
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.beans.BlueskyFooterData
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.common.networkerror.NetworkType
import com.selsator.livewallpaper.component.live.LiveViewModel
import com.selsator.livewallpaper.component.login.WaAccountManager
import app.databinding.RefreshListBinding
import app.events.EventLogger
import app.lanrino.WallpaperRecommendManager
import fo4cmeauyz.khtiju_2
import image.ImageLoader
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import loading.LoadingOverlay
import app.network.ContentLifecycle
import app.network.NetworkErrorView
import app.network.NetworkMonitor
import zenvolin.DrawableIds
import app.sort.DataCallback
import app.sort.ExposureTracker
import app.sort.SortItem
import app.viewmodel.LiveWallpaperViewModel
import app.wallpaper.ui.WallpaperListFragment

class HomeLiveFragment : WallpaperListFragment(), WaAccountManager.Listener, ContentLifecycle {
    /**
     * The ViewModel is shared by the whole activity, but this apply block runs once per fragment.
     * Each fragment therefore overwrites listType, and for list types 2 and 3 it seeds values
     * under its own category id.
     */
    private val liveViewModel: LiveViewModel by lazy {
        ViewModelProvider(requireActivity()).get(LiveViewModel::class.java).apply {
            listType = arguments?.getInt("from", 1) ?: 1
            if (listType == 2 || listType == 3) {
                val count = arguments?.getInt("tag_id", -100000) ?: -100000
                // Same mapping as the position property: the "position" argument, defaulting to 0,
                // is turned into a category id by getCateId.
                val tagId = getCateId(arguments?.getInt("position") ?: 0)
                // Runs whenever this lazy first resolves, so any sort choice already stored for
                // this category is replaced by SortItem(0, 1, "").
                sortTypeMap[tagId] = SortItem(0, 1, "")
                // -100000 marks a missing "tag_id" argument
                if (count != -100000) {
                    totalCountMap[tagId] = count
                }
            }
        }
    }

    private val tabViewModel: LiveWallpaperViewModel by lazy {
        ViewModelProvider(requireActivity()).get(LiveWallpaperViewModel::class.java)
    }

    private val viewBinding by lazy {
        RefreshListBinding.inflate(layoutInflater)
    }

    private var loadingView = LoadingOverlay()
    private val pager by lazy {
        // The callback receives an item index plus two ints that are passed through unchanged.
        // Indices outside the adapter's range are dropped, and items other than
        // BlueskyLiveWallpaper send no request.
        ExposureTracker(viewBinding.rvHomeContent) { index, i, j ->
            if (index in 0 until liveContentAdapter.itemCount) {
                val contentCategoryId = liveContentAdapter.categoryId
                val contentCategoryName = liveContentAdapter.categoryId
                val data = liveContentAdapter.items[index] as BlueskyCommonData
                if (data is BlueskyLiveWallpaper) {
                    val wid = data.wallpaper_id
                    liveViewModel.requestCateData(
                        contentCategoryId,
                        wid,
                        data.ptype,
                        data.wtype,
                        data.cpack ?: "",
                        data.s_data ?: "",
                        i,
                        j
                    )
                }
            }
        }
    }

    private var scrollOffset = 0
    private var layoutManager: GridLayoutManager? = null
    /**
     * True from the end of onCreateView until the runnable posted by the first onResume runs.
     * While it is true, onResume skips the network check and the observers skip refreshFollowList.
     */
    private var isFirstLoad = false
    /**
     * Holds WaAccountManager.isVip(), not the login state; onUserInfoChanged compares against it
     * to detect VIP changes.
     */
    private var isLoggedIn = false
    /**
     * Holds WaAccountManager.isLoggedIn(); onUserInfoChanged uses it to detect a logged-out to
     * logged-in edge.
     */
    private var isMember = false

    /**
     * A category id, not a pager index. Every load, sort and total lookup is keyed by it, and
     * getCurrentPosition is compared against it to decide whether this fragment is the selected
     * one.
     */
    private val position: Int
        get() {
            val index = arguments?.getInt("position") ?: 0
            return liveViewModel.getCateId(index)
        }

    private val liveContentAdapter: WallpaperListAdapter by lazy {
        // The image callback only fills images while no load is in progress and tertiary mode is
        // off. In that case one random drawable is set on both views and also passed twice to
        // loadWithCorners along with the corner radius.
        WallpaperListAdapter(this@HomeLiveFragment, position) { url, imageView, bgImageView ->
            if (!isLiveInProgress() && !hasMoreLive()) {
                val drawable = DrawableIds.randomSecondaryDrawableId()
                bgImageView.setImageResource(drawable)
                imageView.setImageResource(drawable)
                ImageLoader.loadWithCorners(
                    url, imageView, drawable, drawable,
                    imageView.context.resources.getDimensionPixelOffset(R.dimen.item_corner_radius)
                )
            }
        }.apply {
            // Both scroll and selection callbacks start a full, non-silent loadData, so the
            // overlay and error page reset each time.
            onScrollListener = { loadData() }
            onSelectedListener = { loadData() }
            // Only logs the current sort, counts and category state; it changes nothing.
            onSubCategoryEvent = { _, spanCount ->
                Log.d(
                    TAG,
                    "firstVisiblePosition:$spanCount, "
                            + "sortType:${liveViewModel.sortTypeMap[position]?.sortType}, "
                            + "count:${liveViewModel.wallpaperLiveData.value ?: 0},categoryId:$position, "
                            + "totalCount:${liveViewModel.totalCountMap[this@HomeLiveFragment.position]}, "
                            + "cateList:${liveViewModel.cateListLiveData.value?.size}"
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // setupViews must run before loadData, because it attaches the layout manager and adapter
        // that the fetch callback fills. initLoginState then registers the account listener and
        // sets the initial empty state.
        setupViews()
        observeTopTab()
        loadData()
        initLoginState()
        isFirstLoad = true
        return viewBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the adapter callbacks so they can no longer reach this fragment, and removes the
        // account listener added in initLoginState.
        liveContentAdapter.onScrollListener = null
        liveContentAdapter.onSelectedListener = null
        liveContentAdapter.onSubCategoryEvent = null
        WaAccountManager.removeListener(this)
    }

    override fun onUserInfoChanged() {
        // Handles two separate transitions. Example: a non-VIP user logs in, so isMember goes
        // false to true, which triggers a silent refresh, while vip equals isLoggedIn (both false)
        // and the method returns. If that user later becomes VIP, vip becomes true against false,
        // so the footer is updated and ad items are removed.
        lifecycleScope.launch {
            val loggedIn = WaAccountManager.isLoggedIn()
            if (loggedIn && !isMember) {
                refreshFollowList("loginStateChanged")
            }
            isMember = loggedIn
            val vip = WaAccountManager.isVip()
            if (vip == isLoggedIn) {
                return@launch
            }
            isLoggedIn = vip
            setLoginFooter(!isLoggedIn)
            if (isLoggedIn) {
                removeAds()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The network listener is only registered between onResume and onPause, so changes while
        // paused are caught by the check in onResume.
        NetworkMonitor.getInstance().removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // On returns after the first load, the current network type is replayed into
        // onNetworkChange, which may reload the list.
        if (!isFirstLoad) {
            onNetworkChange(NetworkMonitor.getInstance().getCurrentNetworkType())
        }
        NetworkMonitor.getInstance().addListener(this)
        // Posted so it runs after layout. On returns, exposure lists are cleared so visible items
        // count again. Tracking only happens when the Live tab is selected and this category is
        // the current one.
        viewBinding.root.post {
            if (!isFirstLoad) {
                pager.clearLists()
            }
            if (isLiveTabSelected() && getCurrentPosition() == position) {
                pager.trackExposure()
            }
            isFirstLoad = false
        }
    }

    private fun setLoginFooter(isVip: Boolean) {
        liveContentAdapter.setEmptyState(isLoggedIn, isVip)
    }

    private fun initLoginState() {
        WaAccountManager.addListener(this)
        isLoggedIn = WaAccountManager.isVip()
        liveContentAdapter.setEmptyState(isLoggedIn)
        isMember = WaAccountManager.isLoggedIn()
    }

    private fun getCurrentPosition(): Int {
        // A null value in wallpaperLiveData counts as index 0; the index is mapped to a category
        // id so it can be compared with position.
        val p = liveViewModel.wallpaperLiveData.value ?: 0
        return liveViewModel.getCateId(p)
    }

    override fun onNetworkChange(type: NetworkType) {
        // Only reloads while the error page is in its normal state; from the error state, the
        // retry button set in loadData is the way back.
        if (viewBinding.errorPage.root.isNormal) {
            loadData()
            Log.d(TAG, "onNetworkChange=${type.name}")
        }
    }

    private fun reportExposure() {
        // A missing layout manager gives 0 for both positions and ends in the early return.
        // Position 0, the header row, and RecyclerView.NO_POSITION (-1) are excluded as well.
        // Example: first 1 and last 7 pass items 1 through 6, because subList's end index is
        // exclusive.
        val firstVisiblePosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val lastVisiblePosition = layoutManager?.findLastVisibleItemPosition() ?: 0
        if (firstVisiblePosition <= 0 || lastVisiblePosition <= 0
            || lastVisiblePosition >= liveContentAdapter.itemCount
            || firstVisiblePosition >= liveContentAdapter.itemCount
        ) {
            return
        }
        val data = liveContentAdapter.items.subList(firstVisiblePosition, lastVisiblePosition)
        liveViewModel.consumeWallpapers(position, data)
    }

    private fun setupLayoutManager() {
        // The column count comes from LiveWallpaperViewModel.layoutMode. With 2 columns, full-row
        // items return 2 and ordinary wallpapers return 1.
        layoutManager = GridLayoutManager(context, LiveWallpaperViewModel.layoutMode).apply {
            setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val viewType = liveContentAdapter.getItemViewType(position)
                    // The cast assumes every adapter item is a BlueskyCommonData; a horizontal ad
                    // also takes the full row.
                    val item = liveContentAdapter.getItem(position) as BlueskyCommonData
                    var spanSize = layoutManager!!.spanCount
                    // view types 2 and 3 take the whole row
                    val spanCount = when {
                        viewType == 2 || viewType == 3 -> spanSize
                        item is BlueskyAdDataBluesky && item.isHorizontal -> spanSize
                        else -> 1
                    }
                    return spanCount
                }
            })
        }
    }

    private fun isLiveInProgress(): Boolean {
        return liveViewModel.isInProgress()
    }

    private fun observeLikesChange() {
        // The event map must carry Int values under "wid" and "likes"; the casts below throw for
        // any other shape.
        khtiju_2.xbtvkwdm7jq("likes_num_change_event", Map::class.java).g9wf2zmt3(this,
            Observer {
                val wid = it["wid"]
                val likes = it["likes"]
                Log.d(TAG, "live wallpaper wid = $wid likes = $likes")
                updateLikesInList(wid as Int, likes as Int)
            })

    }

    /**
     * Keeps only items with contentType 0, in adapter order. Click handling uses this list to get
     * a position that ignores the header, ads and footer.
     */
    fun getLiveWallpapers(): List<Any> {
        val data = liveContentAdapter.items
        return ArrayList<Any>().apply {
            for (i in data) {
                if ((i as BlueskyCommonData).contentType == 0) {
                    this.add(i)
                }
            }
        }
    }

    private fun updateLikesInList(wid: Int, likes: Int) {
        val dataSize = liveContentAdapter.items.size
        // Updates every item with the matching wallpaper id, not just the first, and rebinds each
        // one individually.
        for (i in 0 until dataSize) {
            val item = liveContentAdapter.items[i]
            if (item is BlueskyLiveWallpaper && item.wallpaper_id == wid) {
                item.mobile_likes = likes
                liveContentAdapter.notifyItemChanged(i)
            }
        }
    }

    private fun setupViews() {
        setupLayoutManager()
        observeLikesChange()
        observeListChange()
    }

    private fun observeListChange() {
        // Events for other category ids are ignored. Events are also skipped whenever the
        // activity's decor view is VISIBLE, so the replacement list is only applied while that
        // view is not visible.
        khtiju_2.xbtvkwdm7jq("home_live_list_change_event", Map::class.java).g9wf2zmt3(this,
            Observer {
                val tagId = it["cid"] as Int
                val data = it["data"] as String
                if (tagId != position) {
                    return@Observer
                }
                val isPreviewActive =
                    activity?.window?.decorView?.visibility == View.VISIBLE
                if (isPreviewActive) {
                    return@Observer
                }
                liveViewModel.updateData(tagId, data) { newList ->
                    if (newList != null) {
                        setListData(newList)
                        liveContentAdapter.setItems(newList)
                        liveContentAdapter.reset()
                    }
                }
            })
        // setupLayoutManager has already run from setupViews, so the field is non-null here.
        viewBinding.rvHomeContent.layoutManager = layoutManager
        viewBinding.rvHomeContent.adapter = liveContentAdapter
        viewBinding.rvHomeContent.setItemViewCacheSize(10)
        // With no item animator, notifyItemChanged from likes updates rebinds in place without a
        // change animation.
        viewBinding.rvHomeContent.itemAnimator = null
        viewBinding.rvHomeContent.animation = null
        setupListeners()
        startLoadingAnimation()

        // After every full data change, visible items are reported once layout has placed the new
        // rows.
        liveContentAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                val recyclerView = viewBinding.rvHomeContent
                val layoutManager = this@HomeLiveFragment.layoutManager
                val data = liveContentAdapter.items
                reportAfterLayout(
                    recyclerView, layoutManager, data
                )
            }
        })

    }

    private fun startLoadingAnimation() {
        // The cast requires the binding's image to hold an AnimationDrawable; any other drawable
        // throws here.
        val animatable = viewBinding.image.drawable as AnimationDrawable
        animatable.start()
    }

    private fun hasMoreLive(): Boolean {
        return liveViewModel.isTertiaryMode()
    }

    private fun removeAds() {
        // contentType 1 marks ad items here. The adapter is only reset when something was actually
        // removed.
        val newList = liveContentAdapter.items.filter {
            (it as BlueskyCommonData).contentType != 1
        }
        if (liveContentAdapter.items.size != newList.size) {
            liveContentAdapter.setItems(newList)
        }
    }

    private fun loadMore() {
        // Example: the page's total is 40 and the stored list for this tab already holds 40. The
        // page is then appended as a copy and a BlueskyFooterData is added, unless the adapter
        // reports video content. Below the total, the page is appended directly. finishLoadMore
        // runs on every path.
        val tabId = position
        val sortType = liveViewModel.getSortType(tabId)
        val totalCount = liveViewModel.getTotalCount(tabId)
        liveViewModel.loadWallpapers(tabId, totalCount, sortType, object : DataCallback {
            override fun onSuccess(data: ArrayList<Any?>) {
                val totalFromList = liveViewModel.getTotalFromList(data as ArrayList<BlueskyCommonData>)
                val currentSize = liveViewModel.getOrCreateList(tabId).size
                if (currentSize >= totalFromList) {
                    if (!liveContentAdapter.hasVideoContent()) {
                        val newList = ArrayList<Any?>().apply {
                            addAll(data)
                        }
                        appendItems(newList)
                        liveContentAdapter.addItem(BlueskyFooterData())
                    }
                } else {
                    appendItems(data)
                }
                viewBinding.refresh.finishLoadMore()
            }

            override fun onError(errorCode: Int) {
                viewBinding.refresh.finishLoadMore()
                NetworkErrorView.showErrorToast(errorCode)
            }
        })
    }

    private fun setupListeners() {
        // Ads and contentType 3 items do nothing. Example: the 6th live wallpaper (realPosition 5)
        // gives corrected 2 and rowIndex 1. An item missing from the list gives -1, so corrected 0
        // and rowIndex -1.
        liveContentAdapter.setOnItemClickListener { _, position, data ->
            if (data is BlueskyAdDataBluesky || data.contentType == 3) {
                return@setOnItemClickListener
            }
            val realPosition = getLiveWallpapers().indexOf(data)
            val categoryId = this@HomeLiveFragment.position
            val corrected = realPosition / 2
            val rowIndex = realPosition % 2

            if (data is BlueskyLiveWallpaper) {
                val realWallpaper = data

                WsWallpaperClickReport.reportClick(
                    1, 1, realWallpaper.wname, realPosition,
                    categoryId, realWallpaper.wallpaper_id,
                    isVip = WsWallpaperClickReport.toSettingCode(realWallpaper.ptype)
                )
                val wallpaperId = realWallpaper.wallpaper_id
                val autoPlayFeature = Runnable {
                    playWallpaper(
                        categoryId,
                        wallpaperId,
                        data,
                        corrected,
                        rowIndex
                    )
                }
                // The wallpaper is recorded as recent before the preview opens; the Runnable runs
                // immediately on the same thread.
                WallpaperRecommendManager.addRecentWallpaper(realWallpaper)
                autoPlayFeature.run()
            }
        }
        viewBinding.refresh.setOnRefreshListener {
            // isRefresh true makes scheduleTabUpdate start a new exposure round. The refresh
            // indicator always stops, and a toast is shown only for non-zero error codes.
            fetchLiveList(true) { errorCode ->
                viewBinding.refresh.finishRefresh()
                if (errorCode != 0) {
                    NetworkErrorView.showErrorToast(errorCode)
                }
            }
        }
        viewBinding.refresh.setOnLoadMoreListener { loadMore() }
        viewBinding.rvHomeContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Idle reports consumption and exposure. Every state except settling loads ads for
                // visible rows.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportExposure()
                    pager.trackExposure()
                }
                if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                    WallpaperListFragment.loadVisibleAds(
                        recyclerView,
                        layoutManager,
                        liveContentAdapter
                    )
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                checkLoadMore(dy)
                if (dy != 0) {
                    // Only nonzero movement updates the offset and reports visibility; the
                    // direction flag is true for downward scrolls.
                    scrollOffset = dy
                    reportVisible(
                        layoutManager, liveContentAdapter.items, dy > 0, false
                    )
                }
                // Exposure is tracked during drags when a single event moves more than 15 px
                // vertically, but not during fling settling.
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_SETTLING
                    && Math.abs(dy) > 15
                ) {
                    pager.trackExposure()
                }
                updateHeaderVisibility(dy, tabViewModel)
            }
        })
        liveContentAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // Waits 50 ms and then posts, so visible ads are loaded after the new rows are
                // laid out. The coroutine is cancelled with the fragment's lifecycle.
                lifecycleScope.launch {
                    delay(50)
                    viewBinding.rvHomeContent.post {
                        WallpaperListFragment.loadVisibleAds(
                            viewBinding.rvHomeContent,
                            layoutManager,
                            liveContentAdapter
                        )
                    }
                }
            }
        })
        tabViewModel.currentSelectTableName.observe(
            viewLifecycleOwner
        ) { tab ->
            if (tab == Cmd.TabName.Live && getCurrentPosition() == position) {
                pager.clearLists()
                pager.trackExposure()
                if (!isFirstLoad) {
                    refreshFollowList("bottomTabBarChanged")
                }
            }
        }
    }

    private fun observeTopTab() {
        // Values delivered before the first onResume pass completes fall under isFirstLoad and
        // cause no refresh.
        liveViewModel.wallpaperLiveData.observe(viewLifecycleOwner) {
            if (!isFirstLoad) {
                refreshFollowList("topTabBarChanged")
            }
        }
    }

    private fun loadData(isSilent: Boolean = false) {
        // Silent loads keep the current screen, skip the overlay, and ignore errors, leaving
        // load-more enabled. Non-silent errors disable load-more, show the error page and wire a
        // non-silent retry.
        if (!isSilent) {
            viewBinding.errorPage.root.showNormal()
            loadingView.show(viewBinding.root)
        }
        // Exposure lists are cleared before every fetch, so items count as fresh once the new list
        // is shown.
        pager.clearLists()
        fetchLiveList(callback = { errorCode ->
            loadingView.hide()
            viewBinding.refresh.setEnableLoadMore(true)
            if (errorCode != 0) {
                if (isSilent) return@fetchLiveList
                viewBinding.refresh.setEnableLoadMore(false)
                viewBinding.errorPage.root.showError()
                viewBinding.errorPage.root.setRetryClickListener { loadData() }
                return@fetchLiveList
            }
            if (isLiveTabVisible()) {
                if (isListEmpty()) {
                    viewBinding.errorPage.root.showNoData()
                } else {
                    viewBinding.errorPage.root.showNormal()
                }
            }
        })
    }

    fun isLiveTabVisible(): Boolean {
        // -2 is the category id of the home live list
        return isLiveTabSelected() && position == getCurrentPosition() && position == -2
    }

    private fun scheduleTabUpdate(isRefresh: Boolean) {
        // Posted so it runs after the list's layout, and skipped when this category is no longer
        // current. A refresh starts a new pager round before tracking.
        viewBinding.root.post {
            if (getCurrentPosition() != position) {
                return@post
            }
            if (isRefresh) {
                pager.startRound()
            }
            pager.trackExposure()
        }
    }

    private fun isListEmpty(): Boolean {
        return liveContentAdapter.items.isEmpty()
    }

    private fun appendItems(wallpapers: ArrayList<Any?>) {
        // The header is inserted before the data reaches updateData, so appended pages also start
        // with a header row whenever their first item is not one.
        setListData(wallpapers)
        liveContentAdapter.updateData(wallpapers as ArrayList<BlueskyCommonData>)
    }

    private fun isLiveTabSelected(): Boolean {
        return tabViewModel.currentSelectTableName.value == Cmd.TabName.Live
    }

    private fun refreshFollowList(from: String) {
        if (isLiveTabVisible()) {
            loadData(isSilent = true)
            Log.d(TAG, "live tab refreshFollowList from=$from")
        }
    }

    private fun setListData(wallpapers: ArrayList<*>?) {
        // Every list the adapter gets opens with the header row (WallpaperListAdapter's tag panel).
        if ((wallpapers?.firstOrNull() as? BlueskyCommonData)?.contentType != BlueskyCommonData.HEADER_TYPE) (wallpapers as ArrayList<Any?>?)?.add(0, BlueskyCommonData(BlueskyCommonData.HEADER_TYPE))
    }

    private fun playWallpaper(
        i: Int, j: Int, data: BlueskyCommonData, traceId: Int, siteId: Int
    ) {
        val activity = activity ?: return
        if (activity.isDestroyed) {
            return
        }
        data as BlueskyLiveWallpaper
        liveViewModel.openPreview(
            activity,
            i,
            j,
            data.ptype,
            data.wtype,
            data.cpack ?: "",
            data.s_data ?: "",
            traceId,
            siteId
        )
    }

    private fun checkLoadMore(dy: Int) {
        val lastVisible = layoutManager?.findLastVisibleItemPosition() ?: 0
        val itemCount = liveContentAdapter.itemCount
        val diff = itemCount - lastVisible
        // Only downward scrolls within 1 to 5 items of the end load more. Example: 30 items with
        // the last visible at 26 gives diff 4 and loads; the last visible at 24 gives 6 and does
        // not.
        if (lastVisible <= 0 || dy <= 0 || diff <= 0 || diff >= 6) {
            return
        }
        Log.d(TAG, "beforeLoadMore = $dy ")
        loadMore()
    }

    fun fetchLiveList(
        isRefresh: Boolean = false,
        callback: ((Int) -> Unit)? = null,
    ) {
        val tabId = position
        val sortType = liveViewModel.getSortType(tabId)
        val totalCount = liveViewModel.getTotalCount(tabId)

        // Results arriving after the fragment is detached are dropped, and the callback is not
        // invoked.
        liveViewModel.refreshWallpapers(tabId, totalCount, sortType, object : DataCallback {
            override fun onSuccess(data: ArrayList<Any?>) {
                if (!isAdded) return
                // For the visible home live category, the page goes through appendItems and
                // updateData. Otherwise, the adapter's items are replaced after the header is
                // added.
                if (isLiveTabVisible()) {
                    appendItems(data)
                } else {
                    setListData(data)
                    liveContentAdapter.setItems(data as List<BlueskyCommonData>)
                }
                // reset and the exposure update run on both branches before the callback reports
                // success with code 0.
                liveContentAdapter.reset()
                scheduleTabUpdate(isRefresh = isRefresh)
                callback?.invoke(0)
            }

            override fun onError(errorCode: Int) {
                if (!isAdded) return
                callback?.invoke(errorCode)
            }
        })
    }

    companion object {
        private val TAG = HomeLiveFragment::class.java.simpleName
    }
}
