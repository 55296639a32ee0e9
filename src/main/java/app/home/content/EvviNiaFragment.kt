/*
 * Shows one wallpaper category as a pull-to-refresh grid. It loads the first page through the
 * shared StaticViewModel, loads further pages as the user nears the end, and reports exposures,
 * visible items and clicks. Every list goes through notifyListChanged, which puts a header row
 * first, and is then handed to the adapter. fetchStaticList drives the first load and each
 * refresh; its completion code 0 means success and any other value is an error code. onCreateView
 * must call setupGridLayout (inside setupViews) before the RecyclerView is wired, because the
 * wiring reads the layoutManager field. The isFirstLoad flag then stops the first resume and the
 * first tab events from loading the list a second time.
 */
package app.home.content

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RefreshListBinding
import com.jeremyliao.liveeventbus.LiveEventBus as MessageBus
import zenvolin.DrawableIds as PlaceholderIcons
import app.network.ContentLifecycle
import app.network.NetworkMonitor
import app.network.NetworkErrorView
import app.sort.DataCallback
import app.sort.ExposureTracker
import app.sort.SortItem
import app.viewmodel.LiveWallpaperViewModel
import app.wallpaper.ui.WallpaperListFragment
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.report.WsWallpaperClickReport
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.common.beans.BlueskyAdDataBluesky
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.beans.BlueskyFooterData
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.component.common.networkerror.NetworkType
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.static_.StaticViewModel
import image.ImageLoader
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import loading.LoadingOverlay

class EvviNiaFragment : WallpaperListFragment(), WaAccountManager.Listener, ContentLifecycle {

    /**
     * Scoped to the activity, so every fragment of this kind shares one instance. The apply block
     * runs when this fragment first touches the property and writes its arguments into that shared
     * instance: listType comes from "from" and defaults to 1. For list types 2 and 3 it also sets
     * a sort override for this category and, when "tag_id" differs from the -100000 default,
     * stores the tag id as that category's page number.
     */
    private val viewModel: StaticViewModel by lazy {
        ViewModelProvider(requireActivity())[StaticViewModel::class.java].apply {
            listType = arguments?.getInt("from", 1) ?: 1
            if (listType == 2 || listType == 3) {
                val tagId = arguments?.getInt("tag_id", -100000) ?: -100000
                val cateId = getCateId(arguments?.getInt("position") ?: 0)
                sortOverrides[cateId] = SortItem(0, 1, "")
                if (tagId != -100000) {
                    pageNumbers[cateId] = tagId
                }
            }
        }
    }
    /**
     * Shared with the activity; it supplies the selected bottom tab and is passed to
     * updateHeaderVisibility while scrolling.
     */
    private val tabViewModel: LiveWallpaperViewModel by lazy {
        ViewModelProvider(requireActivity())[LiveWallpaperViewModel::class.java]
    }
    /**
     * Shown over the root by loadData when it runs without showPlaceholder, and hidden when the
     * fetch completes.
     */
    private var stateView = LoadingOverlay()
    private val binding by lazy { RefreshListBinding.inflate(layoutInflater) }
    /**
     * The callback ignores positions outside the adapter's current range, which can happen after
     * the list shrinks. It forwards only BlueskyEvviNia items to pushItemDetails and passes null
     * cpack or s_data as empty strings.
     */
    private val pagerController by lazy { ExposureTracker(binding.rvHomeContent) { position, from, exposure ->
        if (position in 0..<adapter.itemCount) {
            val categoryId = adapter.categoryId
            val categoryType = adapter.categoryType
            val item = adapter.items[position]
            if (item is BlueskyEvviNia) {
                val wallpaperId = item.id
                viewModel.pushItemDetails(categoryId, wallpaperId, item.ptype, item.wtype, item.cpack ?: "", item.s_data ?: "", from, exposure)
            }
        }
    }}
    /**
     * Null until setupGridLayout runs; observeListChange and the scroll callbacks read it after
     * that.
     */
    private var layoutManager: GridLayoutManager? = null
    /**
     * The category is read once, when the adapter is created. The image callback acts only when
     * both isNetworkReady and isTypeThree are false. In that case it puts one random placeholder
     * on both views and then loads the url with rounded corners, using that placeholder while
     * loading and on failure.
     */
    private val adapter by lazy {
        val category = position
        ContentAdapter(this@EvviNiaFragment, category) { url, imageView, bgImageView ->
            if (!isNetworkReady() && !isTypeThree()) {
                val placeholder = PlaceholderIcons.randomPrimaryDrawableId()
                bgImageView.setImageResource(placeholder)
                imageView.setImageResource(placeholder)
                ImageLoader.loadWithCorners(url, imageView, placeholder, placeholder, imageView.context.resources.getDimensionPixelOffset(R.dimen.item_corner_radius))
            } }.apply {
                // An item click or a page change reloads the whole list with the loading overlay.
                setItemClickListener { loadData() }
                setPageChangeListener { loadData() }
                setPageSelectListener { _, _ ->
                    val sortType = viewModel.sortOverrides[category]?.sortType
                    val currentTab = viewModel.listLiveData.value ?: 0
                    val tabPosition = position
                    val tagId = viewModel.pageNumbers[tabPosition]
                    val cateList = viewModel.cateListLiveData.value
                }
            }
    }
    /**
     * Holds the last non-zero vertical scroll delta from onScrolled.
     */
    private var scrollDy = 0
    /**
     * Set true at the end of onCreateView and cleared by restoreFocusState, which onResume posts.
     * While it is true, onResume skips its network check, tab changes do not reload, and
     * restoreFocusState keeps the tracked lists.
     */
    private var isFirstLoad = false

    // Category id of the tab this fragment shows, derived from its "position" argument
    private val position: Int
        get() = viewModel.getCateId(arguments?.getInt("position") ?: 0)

    private fun isTypeThree(): Boolean = viewModel.isTypeThree()
    private fun isNetworkReady(): Boolean = viewModel.isInProgress()
    /**
     * A null selected tab index counts as 0. The index is turned into a category id with the same
     * getCateId as position, so the two can be compared directly.
     */
    private fun getCurrentTabIndex(): Int = viewModel.listLiveData.value.run viewModel@ {
        viewModel.getCateId(this@viewModel ?: 0)
    }
    private fun isStaticTabActive(): Boolean = tabViewModel.currentSelectTableName.value == Cmd.TabName.Static
    /**
     * True only when the bottom tab is Static, this fragment's category is the selected one, and
     * that category id is -2. Every reload path through refreshFollowList depends on this check.
     */
    private fun isCurrentStaticTab(): Boolean = isStaticTabActive() && position == getCurrentTabIndex() && position == -2
    private fun isListEmpty(): Boolean = adapter.items.isEmpty()
    /**
     * The span count comes from LiveWallpaperViewModel.layoutMode. With 2 spans, a horizontal ad
     * or a view type 2 or 3 takes both cells and any other item takes 1.
     */
    private fun setupGridLayout() {
        layoutManager = GridLayoutManager(context, LiveWallpaperViewModel.layoutMode)
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = adapter.getItemViewType(position)
                val common= adapter.getItem(position)
                val spanSize= layoutManager!!.spanCount
                // View types 2 and 3 always take the whole row
                val isFullSpanType = viewType == 2 || viewType == 3
                if (isFullSpanType){
                    return spanSize
                }
                if (common is BlueskyAdDataBluesky){
                    if (common.isHorizontal) return spanSize
                }
                return 1
            }
        }
    }
    /**
     * The event map must hold Int values under "wid" and "likes"; the casts throw for any other
     * type.
     */
    private fun observeLikes() {
        MessageBus.get("likes_num_change_event", MutableMap::class.java).observe(this) { dataMap ->
            val wid = dataMap["wid"]
            val like = dataMap["likes"]
            updateLikes(wid as Int, like as Int)
        }
    }
    private fun observeListChange() {
        // The event is ignored when its "cid" is not this category, and also while the activity's
        // decor view is VISIBLE. The updated list gets its header row before it replaces the
        // adapter items.
        MessageBus.get("home_static_list_change_event", MutableMap::class.java).observe(this) { dataMap ->
            val cid = dataMap["cid"] as Int
            val obj = dataMap["data"] as String
            if (cid != position)  return@observe
            val activity = activity
            if (activity?.window?.decorView?.visibility == View.VISIBLE) return@observe
            viewModel.updateData(cid, obj) { list ->
                list?.let {
                    notifyListChanged(it)
                    adapter.setItems(it)
                    adapter.onPause()
                }
            }
        }
        // The RecyclerView is wired here, so setupGridLayout must already have run; a null
        // layoutManager would leave the grid without a layout. Item animations are turned off.
        binding.rvHomeContent.apply {
            layoutManager = this@EvviNiaFragment.layoutManager
            adapter = this@EvviNiaFragment.adapter
            setItemViewCacheSize(10)
            setAnimation(null)
            itemAnimator = null
        }
        setupListeners()
        startLoadingAnimation()
        // After each full data change, the visible items are reported once layout has placed them.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                reportAfterLayout(binding.rvHomeContent, layoutManager, adapter.items)
            }
        })
    }
    private fun startLoadingAnimation() {
        // The layout's image drawable must be an AnimationDrawable; the cast throws otherwise.
        binding.image.drawable.let {
            (it as AnimationDrawable).start()
        }
    }
    /**
     * Drops items with contentType 1. setItems runs only when something was removed, so an ad-free
     * list is not reset.
     */
    private fun removeAdsFromList() {
        val filtered = adapter.items.filter { it.contentType != 1 }
        if (adapter.items.size != filtered.size) adapter.setItems(filtered)
    }
    /**
     * Requests the stored page number and sort type for this category. On success, a local list
     * size at or above the server total marks the end. At the end the page is added with a footer,
     * unless the adapter reports video content; in that case nothing is added. finishLoadMore runs
     * on success and on error.
     */
    private fun loadMore() {
        val cateId = position
        val sortType = viewModel.getSortType(cateId)
        val pageNum = viewModel.getPageNumber(cateId)
        viewModel.loadPage(cateId, pageNum, sortType, object : DataCallback {
            override fun onSuccess(data: ArrayList<Any?>) {
                val list = data as ArrayList<BlueskyCommonData>
                val serverTotal = viewModel.getTotalCount(list)
                val localCount = viewModel.getOrCreatePageList(cateId).size
                if (localCount >= serverTotal) {
                    if (!adapter.hasVideoContent()) {
                        // updateList inserts the header into the list it gets, so it receives this
                        // copy instead of the callback's list.
                        val filtered = ArrayList<BlueskyCommonData>()
                        filtered.addAll(list)
                        updateList(filtered)
                        adapter.addItem(BlueskyFooterData())
                    }
                } else { updateList(list) }
                binding.refresh.finishLoadMore()
            }
            override fun onError(code: Int) {
                binding.refresh.finishLoadMore()
                NetworkErrorView.showErrorToast(code)
            }
        })
    }
    private fun setupListeners() {
        adapter.setOnItemClickListener { itemView, exposure, item ->
            onItemClick(itemView, exposure, item)
        }
        binding.refresh.setOnRefreshListener { onRetryRefresh() }
        binding.refresh.setOnLoadMoreListener {
            loadMore()
        }
        // Idle state reports exposure for preloading and runs the tracker. Visible ads load in
        // every state except settling. While scrolling, a move of more than 15 px outside settling
        // also runs the tracker: a 20 px drag counts, but a 40 px fling step while settling does
        // not.
        binding.rvHomeContent.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportExposure()
                    pagerController.trackExposure()
                }
                if (newState != RecyclerView.SCROLL_STATE_SETTLING) WallpaperListFragment.loadVisibleAds(recyclerView, layoutManager, adapter)
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                checkLoadMore(dy)
                if (dy != 0) {
                    this@EvviNiaFragment.scrollDy = dy
                    reportVisible(layoutManager, adapter.items, dy > 0, false)
                }
                val state = recyclerView.scrollState
                if (state != RecyclerView.SCROLL_STATE_SETTLING && abs(dy) > 15) pagerController.trackExposure()
                updateHeaderVisibility(dy, tabViewModel)
            }
        })
        // Loads visible ads 50 ms after a full data change, posted to the RecyclerView so the new
        // items have been laid out.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                lifecycleScope.launch {
                    delay(50)
                    binding.rvHomeContent.post {
                        WallpaperListFragment.loadVisibleAds(binding.rvHomeContent, layoutManager, adapter)
                    }
                }
            }
        })
        // When the Static bottom tab is selected while this category is current, the tracker
        // starts over. The list is reloaded only after the first load has finished.
        tabViewModel.currentSelectTableName.observe(viewLifecycleOwner) { tab ->
            if (tab == Cmd.TabName.Static && getCurrentTabIndex() == position) {
                pagerController.clearLists()
                pagerController.trackExposure()
                if(!isFirstLoad)
                    refreshFollowList("bottomTabBarChanged")
            }
        }
    }
    /**
     * Ads and contentType 3 items are skipped. The index counts only contentType 0 items, and row
     * and column assume two columns: index 5 gives row 2, column 1. This method's position
     * parameter hides the category property, so this.position is used for the category id.
     */
    private fun onItemClick(view: View, position: Int, item: BlueskyCommonData) {
        if (item is BlueskyAdDataBluesky || item.contentType == 3) return
        val absolutePosition = getStaticItems().indexOf(item)
        val cateId = this.position
        val row = absolutePosition / 2
        val col = absolutePosition % 2
        if (item !is BlueskyEvviNia) return
        WsWallpaperClickReport.reportClick(
            2,
            1,
            item.wname,
            absolutePosition,
            this.position,
            item.id,
            isVip = WsWallpaperClickReport.toSettingCode(item.ptype)
        )
        val wallpaperId = item.id
        // The Runnable runs at once on the calling thread, so the preview opens during the click.
        Runnable { applyEvviNia(cateId, wallpaperId, item, row, col) }.run()
    }
    private fun applyEvviNia(cateId: Int, wallpaperId: Int, item: BlueskyCommonData, row: Int, col: Int) {
        // Does nothing when the fragment has no activity or the activity is destroyed. The caller
        // has already checked that the item is a BlueskyEvviNia, which the cast needs.
        val safeActivity = activity ?: return
        if (safeActivity.isDestroyed) return
        viewModel.openPreview(
            safeActivity,
            cateId,
            wallpaperId,
            (item as BlueskyEvviNia).ptype,
            item.wtype,
            item.cpack ?: "",
            item.s_data ?: "",
            row,
            col
        )}
    /**
     * Asks for more only while scrolling down and when 1 to 5 items lie past the last visible one.
     * With 30 items and the last visible at 26, 4 remain, so loadMore runs.
     */
    private fun checkLoadMore(dy: Int) {
        val lastVisiblePos = layoutManager?.findLastVisibleItemPosition() ?: 0
        val remaining = adapter.itemCount - lastVisiblePos
        if (lastVisiblePos > 0 && dy > 0 && remaining > 0 && remaining < 6) {
            loadMore()
        }
    }
    private fun setupViews() {
        setupGridLayout()
        observeLikes()
        observeListChange()
    }
    /**
     * Both indices must be above 0 and below the item count, so a view showing row 0 reports
     * nothing. subList excludes its end: first 3 and last 8 send items 3 to 7.
     */
    private fun reportExposure() {
        val firstVisible = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val lastVisible = layoutManager?.findLastVisibleItemPosition() ?: 0
        if (firstVisible > 0 && lastVisible > 0 && lastVisible < adapter.itemCount && firstVisible < adapter.itemCount) {
            adapter.items.subList(firstVisible, lastVisible).let {
                viewModel.preloadWallpapers(position, it)
            }
        }
    }
    /**
     * Only contentType 0 items count as wallpapers for click positions.
     */
    private fun getStaticItems(): List<BlueskyCommonData> = adapter.items.filter { it.contentType == 0  }
    /**
     * Changes the given list in place. The header is added only when the first item is not already
     * one, so a second call adds no duplicate.
     */
    private fun notifyListChanged(list: ArrayList<BlueskyCommonData>) {
        // Every list the adapter gets opens with the header row (ContentAdapter's tag panel).
        if (list.firstOrNull()?.contentType != BlueskyCommonData.HEADER_TYPE) list.add(0, BlueskyCommonData(BlueskyCommonData.HEADER_TYPE))
    }
    /**
     * Used when this is the current static tab and by loadMore; the other paths call setItems.
     */
    private fun updateList(list: ArrayList<BlueskyCommonData>) {
        notifyListChanged(list)
        adapter.submitList(list)
    }
    /**
     * Holds the VIP flag from isVip, not the login state.
     */
    private var isLoggedIn = false
    /**
     * Holds the last login state seen, so onUserInfoChanged can detect a change from logged out to
     * logged in.
     */
    private var wasLoggedIn = false
    /**
     * The listener added here is removed in onDestroy.
     */
    private fun initLoginState() {
        WaAccountManager.apply {
            addListener(this@EvviNiaFragment)
            isLoggedIn = isVip()
            adapter.setSelectionMode(isLoggedIn)
            wasLoggedIn = isLoggedIn()
        }
    }
    private fun updateAdapterLogin(isVip: Boolean) { adapter.setSelectionMode(isLoggedIn, isVip) }
    /**
     * Changes every item with a matching id in place and redraws each of those rows.
     */
    private fun updateLikes(wid: Int, likeCount: Int) {
        for (i in 0 until adapter.items.size) {
            val item = adapter.items[i]
            if (item is BlueskyEvviNia) {
                if (item.id == wid) {
                    item.mobile_likes = likeCount
                    adapter.notifyItemChanged(i)
                }
            }
        }
    }
    /**
     * Runs posted from onResume. After the first load it clears the tracked lists, then tracks
     * again only when this category is current on the Static tab.
     */
    private fun restoreFocusState() {
        if (!isFirstLoad) pagerController.clearLists()
        if (isStaticTabActive() && getCurrentTabIndex() == position) pagerController.trackExposure()
        isFirstLoad = false
    }
    /**
     * Runs after the next layout, and only while this category is the selected one. A
     * pull-to-refresh passes true, which starts a new exposure round.
     */
    private fun postRefresh(shouldClear: Boolean) {
        binding.root.post {
            if (getCurrentTabIndex() != position) return@post
            if (shouldClear) pagerController.startRound()
            pagerController.trackExposure()
        }
    }
    /**
     * Reloads without the overlay and without the error page, and only when isCurrentStaticTab is
     * true.
     */
    private fun refreshFollowList(from: String) {
        if (isCurrentStaticTab()) {
            loadData(true)
        }
    }
    /**
     * With showPlaceholder false, it resets the error page, shows the overlay and shows an error
     * page with retry on failure. Load-more is first enabled and then disabled again on that
     * error. A successful load on the current static tab shows the no-data page for an empty list
     * and the normal page otherwise. The cateId lambda parameter is the completion code, with 0
     * meaning success.
     */
    private fun loadData(showPlaceholder: Boolean = false) {
        if (!showPlaceholder) {
            binding.errorPage.root.showNormal()
            stateView.show(binding.root)
        }
        pagerController.clearLists()
        fetchStaticList { cateId ->
            stateView.hide()
            binding.refresh.setEnableLoadMore(true)
            if (cateId != 0) {
                if (!showPlaceholder) {
                    binding.refresh.setEnableLoadMore(false)
                    binding.errorPage.root.showError()
                    binding.errorPage.root.setRetryClickListener { loadData() }
                }
            } else if (isCurrentStaticTab()) {
                if (isListEmpty()) {
                    binding.errorPage.root.showNoData()
                } else {
                    binding.errorPage.root.showNormal()
                }
            }
        }
    }
    /**
     * Any result that arrives after the fragment is detached is dropped. On success onComplete
     * receives 0 and on error it receives the error code.
     */
    private fun fetchStaticList(clearTrackedLists: Boolean = false, onComplete: ((Int) -> Unit)? = null) {
        val sortType = viewModel.getSortType(position)
        val pageNum = viewModel.getPageNumber(position)
        viewModel.loadList(position, pageNum, sortType, object : DataCallback {
            override fun onSuccess(data: ArrayList<Any?>) {
                val list = data as ArrayList<BlueskyCommonData>
                if (!isAdded) return
                if (isCurrentStaticTab()) updateList(list)
                else { notifyListChanged(list); adapter.setItems(list) }
                adapter.onPause()
                postRefresh(clearTrackedLists)
                onComplete?.invoke(0)
            }
            override fun onError(code: Int) {
                if (!isAdded) return
                onComplete?.invoke(code)
            }
        })
    }
    /**
     * Pull-to-refresh: finishRefresh always runs, and a toast appears only for a non-zero code.
     */
    private fun onRetryRefresh() {
        fetchStaticList(true) { cateId ->
            binding.refresh.finishRefresh()
            if (cateId != 0) { NetworkErrorView.showErrorToast(cateId) }
        }
    }
    /**
     * setupViews must run first, because it builds the layout manager that the RecyclerView wiring
     * reads. isFirstLoad is set last, after loadData has started the first fetch.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setupViews()
        observeTopTabChange()
        loadData()
        initLoginState()
        isFirstLoad = true
        return binding.root
    }
    /**
     * Clears the adapter callbacks and the account listener, which hold this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter.setItemClickListener(null)
        adapter.setPageChangeListener(null)
        adapter.setPageSelectListener(null)
        WaAccountManager.removeListener(this)
    }
    /**
     * Network changes are received only between onResume and onPause.
     */
    override fun onPause() {
        super.onPause()
        NetworkMonitor.getInstance().removeListener(this)
    }
    override fun onResume() {
        super.onResume()
        // After the first load, a resume checks the current network at once. onNetworkChange
        // reloads only when the error page is in its normal state.
        if (!isFirstLoad) { onNetworkChange(NetworkMonitor.getInstance().getCurrentNetworkType()) }
        NetworkMonitor.getInstance().addListener(this)
        binding.root.post { restoreFocusState() }
    }
    /**
     * A change from logged out to logged in triggers a refresh. When VIP status flips, the adapter
     * gets the stored flag and its negation; becoming VIP also removes items with contentType 1.
     */
    override fun onUserInfoChanged() {
        lifecycleScope.launch {
            val loggedIn = WaAccountManager.isLoggedIn()
            if (loggedIn && !wasLoggedIn) refreshFollowList("loginStateChanged")
            wasLoggedIn = loggedIn
            val isVip = WaAccountManager.isVip()
            if (isVip != isLoggedIn) {
                isLoggedIn = isVip
                updateAdapterLogin(!isLoggedIn)
                if (isLoggedIn) removeAdsFromList()
            }
        }
    }
    override fun onNetworkChange(networkType: NetworkType) {
        if (binding.errorPage.root.isNormal) {
            loadData()
        }
    }
    /**
     * Any change of the top tab asks for a refresh after the first load; refreshFollowList then
     * acts only for the current static tab.
     */
    private fun observeTopTabChange() {
        viewModel.listLiveData.observe(viewLifecycleOwner) { tabId ->
            if (!isFirstLoad) refreshFollowList("topTabBarChanged")
        }
    }

    companion object {
        private val TAG: String = EvviNiaFragment::class.java.simpleName
    }
}
