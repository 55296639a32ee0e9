/*
 * Shows a grid of search results for the keyword held in an activity-scoped SearchKeywordModel,
 * fetching pages through a StaticSearchViewModel built from the fragment arguments. onCreateView
 * sets up the RecyclerView, its listeners and observers, starts the first load and reads the
 * account state. loadContent and loadPage put the results into ContentAdapter and switch between
 * the loading overlay and the error page. loadMore appends further pages and adds a footer once
 * the total is reached. Scroll, resume and post-load callbacks drive ExposureTracker, while
 * skipResumeRefresh, set in onCreateView and cleared on the first resume, suppresses refresh work
 * right after creation.
 */
package app.search

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sort.DataCallback
import app.sort.ExposureTracker
import app.sort.SortItem
import app.wallpaper.ui.WallpaperListFragment
import app.databinding.RefreshListBinding
import app.home.content.ContentAdapter
import app.network.ContentLifecycle
import app.network.NetworkErrorView
import app.network.NetworkMonitor
import app.viewmodel.LiveWallpaperViewModel
import image.ImageLoader
import loading.LoadingOverlay
import app.keyword.SearchKeywordModel
import valrovio.SearchEvents
import com.jeremyliao.liveeventbus.LiveEventBus
import zenvolin.DrawableIds
import kotlinx.coroutines.launch
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.PageState
import com.selsator.livewallpaper.common.report.WsWallpaperClickReport
import com.selsator.livewallpaper.component.common.beans.BlueskyAdDataBluesky
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.beans.BlueskyFooterData
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.component.common.networkerror.NetworkType
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.search.StaticSearchViewModel

/**
 * Acts as a WaAccountManager.Listener through onUserInfoChanged and as a ContentLifecycle through
 * onNetworkChange, which NetworkMonitor calls only between onResume and onPause.
 */
class TextDayWidget() : WallpaperListFragment(), WaAccountManager.Listener, ContentLifecycle {

    // 列表使用的网格布局管理器，在视图创建时初始化
    private var layoutManager: GridLayoutManager? = null

    /**
     * Created directly rather than through ViewModelProvider, so it lives with this fragment
     * instance. "from" defaults to 1; for pages 2 and 3 the category for "position" gets
     * SortItem(0,1,"") and, unless "tag_id" is the -100000 sentinel for absent, that tag is stored
     * as its position, e.g. from=2, tag_id=7 gives getPositionMap()[getCateIdAt(0)] = 7, later
     * read by loadPage through getPositionOf.
     */
    private val searchViewModel: StaticSearchViewModel by lazy {
        StaticSearchViewModel().apply {
            setPage(arguments?.getInt("from",1)?:1)
            if((getPage()==2)||(getPage()==3)) {
                val tag_id:Int=arguments?.getInt("tag_id", -100000)?:-100000
                val cateid=getCateIdAt(arguments?.getInt("position") ?: 0)
                sortTypes.put(cateid,SortItem(0,1,""))
                if(tag_id!=-100000) {
                    getPositionMap().put(cateid,tag_id)
                }
            }
        }
    }

    /**
     * Activity scope shares the keyword with other fragments of the same activity; its keyword
     * LiveData triggers reloads and is sent with searches and reports.
     */
    private val accountViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SearchKeywordModel::class.java)
    }

    // 当前账号是否为 VIP
    private var vip = false

    // 静态壁纸列表适配器
    private val adapter: ContentAdapter by lazy {
        // Runs per bind: one random placeholder fills both image views, then the url loads with
        // rounded corners, using that same placeholder for the loading and error images.
        ContentAdapter(this, getTabPosition()) { url: String, imageView: ImageView, bgImageView: ImageView ->
            val placeholder = DrawableIds.randomPrimaryDrawableId()
            bgImageView.setImageResource(placeholder)
            imageView.setImageResource(placeholder)
            ImageLoader.loadWithCorners(
                url, imageView, placeholder, placeholder,
                imageView.context.resources.getDimensionPixelOffset(R.dimen.item_corner_radius)
            )
        }.apply {
            // Both callbacks reload the whole list; onDestroy clears them so the adapter drops its
            // references to this fragment.
            setItemClickListener { loadContent() }
            setPageChangeListener { loadContent() }
            // Uses the same layoutMode that setupLayoutManager uses as the span count, so item
            // shape matches the column count.
            updateAspectRatio(LiveWallpaperViewModel.layoutMode.toFloat())
        }
    }

    /**
     * Inflated once per fragment instance, so a second onCreateView returns the same view tree.
     */
    private val viewBinding: RefreshListBinding by lazy {
        RefreshListBinding.inflate(layoutInflater)
    }

    /**
     * Last known login state; onUserInfoChanged refreshes only on a false-to-true change.
     */
    private var loggedIn = false

    // 视图刚创建时为 true，首次 onResume 后清除
    private var skipResumeRefresh = false

    // 视图可见时的曝光刷新逻辑，控制曝光上报时机
    private val exposureHelper: ExposureTracker by lazy {
        // first indexes adapter.items; out-of-range indexes and items that are not BlueskyEvviNia,
        // such as ads and footers, are skipped. For a wallpaper, its fields plus last and step go
        // to fetchPage, and a report is sent with first as the position and the current keyword.
        ExposureTracker(viewBinding.rvHomeContent) { first, last, step ->
            if (first < 0 || first >= adapter.itemCount) {
                return@ExposureTracker
            }
            val category = adapter.categoryId;
            val curType = adapter.categoryType
            val data = adapter.items[first]
            if (data !is BlueskyEvviNia) {
                return@ExposureTracker
            }

            searchViewModel.fetchPage(category, data.id, data.ptype, data.wtype, data.cpack ?: "", data.s_data ?: "", last, step)

            WsWallpaperClickReport.reportClick(
                2, 0, data.wname,
                first, 0, data.id, false,
                WsWallpaperClickReport.toSettingCode(data.ptype), 1,
                accountViewModel.keyword.value
            )
        }

    }

    // 加载中覆盖层
    private var placeholderView = LoadingOverlay()

    /**
     * Order matters: initObservers creates layoutManager and attaches the adapter before
     * loadContent shows the overlay, and skipResumeRefresh is set last so the first onResume skips
     * the network reload and the exposure reset.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        initObservers()

        observeTopTab()  //ViewPager选择顶部切换监听

        loadContent()

        observeAccountState()  //VIP

        skipResumeRefresh = true

        return viewBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.setItemClickListener(null)
        adapter.setPageChangeListener(null)
        adapter.setPageSelectListener(null)
        WaAccountManager.removeListener(this)
    }

    override fun onPause() {
        super.onPause()

        // Paired with addListener in onResume, so network changes are handled only while resumed.
        NetworkMonitor.getInstance().removeListener(this)
    }

    override fun onResume() {
        super.onResume()

        // Only on resumes after the first; this reloads with the current network type unless the
        // error page is showing.
        if(!skipResumeRefresh){
            onNetworkChange(NetworkMonitor.getInstance().getCurrentNetworkType())
        }

        NetworkMonitor.getInstance().addListener(this)

        // Posted so the exposure pass runs after pending layout, when visible positions are known.
        viewBinding.root.post{   //Trackexposure
            onResumeRefresh()
        }
    }

    override fun onNetworkChange(type: NetworkType) {
        // When the error page is in ERROR state nothing reloads here; the retry listener set in
        // loadContent does that instead.
        if (viewBinding.errorPage.root.state != PageState.ERROR) {
            loadContent()
            ("onNetworkChange="+type.name)
        }
    }

    /**
     * Runs in lifecycleScope because the account queries are made from a coroutine. A login (false
     * to true) reloads while keeping the current items. A VIP change updates the adapter mode, and
     * becoming VIP also drops the ad items.
     */
    override fun onUserInfoChanged(){
        lifecycleScope.launch{
            val newIs = WaAccountManager.isLoggedIn()
            if (newIs && !loggedIn) {
                refreshFollowList("loginStateChanged")
            }
            loggedIn = newIs
            val newVip = WaAccountManager.isVip()
            if (newVip == vip) {
                return@launch
            }
            vip = newVip
            updateVipState(!vip)
            if (vip) {
                removeAdItems()
            }
        }
    }


    private fun initObservers() {

        // Must come before observeHomeListChange, which attaches layoutManager to the
        // RecyclerView.
        setupLayoutManager()

        observeLikes()

        observeHomeListChange()
    }


    private fun observeTopTab() {
        // The same LiveData's value is read as the selected top-tab index in
        // getCurrentTopTabPosition; a change reloads while keeping the items, except right after
        // creation.
        searchViewModel.getResultLiveData().observe(viewLifecycleOwner) { _ ->
            if (!skipResumeRefresh) {
                refreshFollowList("topTabBarChanged")
            }
        }
    }

    private fun observeLikes() {
        // The payload holds Int "wid" and "likes"; other value types make the casts throw
        // ClassCastException.
        LiveEventBus.get("likes_num_change_event", Map::class.java)
            .observe(this) { rawMap ->
                val wid = (rawMap as Map<*, *>)["wid"]
                val likes = rawMap["likes"]
                ("static wallpaper wid = $wid likes = $likes")
                updateLikeCount(wid as Int, likes as Int)
            }
    }

    private fun observeHomeListChange() {
        // The map carries Int "cid" and String "data". Only events for this tab's category are
        // handled, and only while the activity's decor view is not VISIBLE; a non-null result
        // replaces the adapter content.
        LiveEventBus.get("home_static_list_change_event",Map::class.java).observe(this) { rawMap ->
            val cid=(rawMap as Map<*, *>)["cid"] as Int
            val cate=(rawMap)["data"] as String
            if(cid!=getTabPosition()) {
                return@observe
            }
            if (activity?.window?.decorView?.visibility == View.VISIBLE) return@observe
            searchViewModel.updateData(cid,cate){
                if(it!=null) {
                    adapter.setData(it)
                    adapter.onPause()
                }
            }
        }

        // Done once per onCreateView after layoutManager exists; with no item animator,
        // notifyItemChanged in updateLikeCount redraws without a change animation.
        viewBinding.rvHomeContent.setLayoutManager(layoutManager)
        viewBinding.rvHomeContent.setAdapter(adapter)
        viewBinding.rvHomeContent.setItemViewCacheSize(10)
        viewBinding.rvHomeContent.setAnimation(null)
        viewBinding.rvHomeContent.itemAnimator = null
        bindListeners(viewBinding)
        // The image drawable must be an AnimationDrawable or the cast throws.
        startLoadingAnim(viewBinding)
    }


    private fun bindListeners(binding: RefreshListBinding) {
        adapter.setOnItemClickListener { _, pos, data ->
            onItemClick(pos, data)
        }

        // Reloads without clearing the list; refresh=true makes the post-load exposure pass start
        // a new round. A nonzero error code shows a toast and keeps the old items.
        binding.refresh.setOnRefreshListener {
            // 列表下拉刷新直接请求最新数据并同步曝光集合
            loadPage(refresh =true){
                binding.refresh ?.finishRefresh()
                if(it!=0){
                    NetworkErrorView.showErrorToast(it)
                }
            }
        }
        binding.refresh.setOnLoadMoreListener { loadMore() }
        // Exposure is tracked when scrolling stops, and visible ads load in every state except a
        // fling's settling phase.
        binding.rvHomeContent.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    exposureHelper.trackExposure()
                }
                if(newState != RecyclerView.SCROLL_STATE_SETTLING){
                    WallpaperListFragment.loadVisibleAds(recyclerView,layoutManager ,adapter)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 滚动时检查是否需要加载更多，并安排曝光上报
                checkLoadMore( dy)
                // Only drags or moves larger than 15 px trigger exposure, which keeps small scroll
                // steps from reporting.
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_SETTLING && kotlin.math.abs(dy) > 15) {
                    exposureHelper.trackExposure()
                }
            }
        })
        // Any non-null keyword clears the list and reloads with reportSearch=true, so the result
        // count is reported afterwards.
        accountViewModel.keyword.observe(viewLifecycleOwner){
            ("keyword changed : "+it)
            if(it!=null) {
                loadContent(needKeepHistory =false,true)
            }
        }


    }


    private fun setupLayoutManager() {
        // A layoutMode of 2, for example, gives two columns.
        layoutManager = GridLayoutManager(context, LiveWallpaperViewModel.layoutMode)
    }



    /**
     * The listener is registered before the async read so later changes arrive; vip and loggedIn
     * are seeded here so onUserInfoChanged reacts only to differences.
     */
    private fun observeAccountState() {
        WaAccountManager.addListener(this)
        lifecycleScope.launch {
            vip = WaAccountManager.isVip()
            adapter.setSelectionMode(vip)
            loggedIn = WaAccountManager.isLoggedIn()
        }
    }


    private fun updateVipState(isVip: Boolean) {
        // Passes the vip field first and the caller's flag second; onUserInfoChanged passes !vip.
        adapter.setSelectionMode(vip,isVip)
    }

    private fun isAdapterEmpty(): Boolean {
        return adapter.items.isEmpty()
    }

    /**
     * Keeps every item whose contentType is not 1; setData runs only when something was removed,
     * which avoids a needless rebind.
     */
    private fun removeAdItems() {
        val oldList = adapter.items
        val newList = ArrayList<BlueskyCommonData>()
        for (item in oldList){
            if (item.contentType != 1) {
                newList.add(item)
            }
        }
        if (adapter.items.size != newList.size){
            adapter.setData(newList)
        }
    }

    private fun clearContent() {
        adapter.setData(emptyList())
    }
    /**
     * Loads more when scrolling down with fewer than 6 items after the last visible one, e.g.
     * itemCount 40 and last visible 36 gives 4 remaining and loads, while last visible 30 gives 10
     * and does not.
     */
    private fun checkLoadMore(dy: Int) {

        val lastVisibleItem = layoutManager?.findLastVisibleItemPosition()?:0
        val remainingItems = adapter.itemCount - lastVisibleItem

        // 如果最后可见项位置大于0，dy大于0，且剩余的项目少于6个，则触发加载更多
        if (lastVisibleItem > 0 && dy > 0 && remainingItems > 0 && remainingItems < 6) {
            ("beforeLoadMore = " + dy + " ")
            loadMore()
        }
    }

    /**
     * Scans the whole list, updating mobile_likes in place and notifying every wallpaper whose id
     * matches.
     */
    private fun updateLikeCount(wid: Int, likes: Int) {
        val size = adapter.items.size
        for(i in 0 until size){
            val data = adapter.items[i]
            if (data is BlueskyEvviNia) {
                if(data.id == wid){
                    data.mobile_likes = likes
                    adapter.notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * Returns without action when detached or when the activity is destroyed; data must be a
     * BlueskyEvviNia, which onItemClick guarantees.
     */
    private fun openWallpaperPreview(categoryId: Int, wallpaperId: Int, data: BlueskyCommonData, first: Int,second: Int ) {

        val activity = activity?: return

        if(activity.isDestroyed){
            return
        }

        val wallpaper = data as BlueskyEvviNia
        searchViewModel.openPreview( activity, categoryId, wallpaperId, wallpaper.ptype, wallpaper.wtype, wallpaper.cpack?:"", wallpaper.s_data?:"", first, second )

    }

    private fun refreshFollowList(from: String) {
        // Reloads keeping the current items and without the overlay, so a failure leaves the list
        // as it was.
        loadContent(true)
        ("static tab refreshFollowList from=$from")
    }




    /**
     * Ads and contentType 3 items are ignored. pos minus 1 is split into row and column for two
     * columns, e.g. pos 6 gives bizPosition 5, sortPosInCol 2, columnState 1.
     */
    private fun onItemClick(pos: Int, data: BlueskyCommonData) {
        if (data is BlueskyAdDataBluesky || data.contentType == 3) {
            return
        }

        val bizPosition = pos - 1

        val categoryId = getTabPosition()
        // 计算瀑布流双列中的排序与列状态
        val sortPosInCol = bizPosition / 2
        val columnState = bizPosition % 2

        when (data) {
            is BlueskyEvviNia -> {

                WsWallpaperClickReport.reportClick(
                    2,
                    1,
                    data.wname,
                    bizPosition,
                    getTabPosition(),
                    data.id,
                    false,
                    WsWallpaperClickReport.toSettingCode(data.ptype),
                    0,
                    accountViewModel.keyword.value ?: ""
                )

                val _id=data.id
                // run() executes synchronously on the calling thread, the same as calling
                // openWallpaperPreview directly.
                Runnable {
                    openWallpaperPreview(categoryId, _id, data, sortPosInCol, columnState)
                }.run()
                return
            }
        }
    }

    private fun submitItems(items: ArrayList<BlueskyCommonData>) {
        adapter.submitList(items)
    }

    /**
     * Only the fragment whose category matches the selected top tab tracks exposure; a forced call
     * first starts a new round.
     */
    private fun onVisibilityRefresh(isForce:Boolean){
        if(getCurrentTopTabPosition() != getTabPosition()){
            return
        }

        if(isForce){
            exposureHelper.startRound()
        }
        exposureHelper.trackExposure()
    }

    private fun postVisibilityChange(isForce:Boolean){
        viewBinding.root.post{
            onVisibilityRefresh(isForce)
        }
    }

    /**
     * On later resumes the exposure lists are cleared so visible items are reported again; the
     * flag is then reset so later events behave normally.
     */
    private fun onResumeRefresh() {
        if (!skipResumeRefresh) {
            exposureHelper.clearLists()
        }
        if(getCurrentTopTabPosition() == getTabPosition()) {
            exposureHelper.trackExposure()
        }
        skipResumeRefresh = false
    }

    /**
     * Without needKeepHistory the list is cleared and the overlay shown first; exposure lists are
     * always cleared. A failure that keeps history leaves the items, otherwise it disables
     * pull-to-refresh and shows the error page with a full-reload retry. Success shows the no-data
     * page when the list is empty. The search report is sent on both success and failure.
     */
    private fun loadContent(needKeepHistory:Boolean=false, reportSearch:Boolean=false){
        if (!needKeepHistory) {
            viewBinding.errorPage.root.showNormal()
            clearContent()
            placeholderView.show(viewBinding.root)
        }
        exposureHelper.clearLists()

        loadPage { errCode->
            placeholderView.hide()
            viewBinding.refresh.setEnableRefresh(true)
            if (errCode != 0) {
                if (needKeepHistory) return@loadPage
                // 网络错误时禁用下拉刷新
                viewBinding.refresh.setEnableRefresh(false)
                viewBinding.errorPage.root.showError()
                viewBinding.errorPage.root.setRetryClickListener {
                    loadContent()
                }
            } else {
                if (isAdapterEmpty()) {
                    viewBinding.errorPage.root.showNoData()
                } else {
                    viewBinding.errorPage.root.showNormal()
                }
            }

            if (reportSearch) {
                SearchEvents.reportInappSearch(1, accountViewModel.keyword.value?:"", searchViewModel.getCount())
            }
        }
    }



    /**
     * Searches the current category with its stored sort type, position and the keyword. Results
     * are dropped once the fragment is detached; onFinish receives 0 on success or the error code.
     */
    private fun loadPage(refresh:Boolean = false, onFinish:((errCode:Int)->Unit)?=null) {
        val cateIndex = getTabPosition()
        val sortType=searchViewModel.getSortType(cateIndex)
        val position=searchViewModel.getPositionOf(cateIndex)
        searchViewModel.search(cateIndex,position,sortType,accountViewModel.keyword.value,object : DataCallback {
            override fun onSuccess(list: ArrayList<*>) {
                val data = list as ArrayList<BlueskyCommonData>
                if (!isAdded) return
                submitItems(data)
                adapter.onPause()

                // Posted after submitting so exposure runs on the laid-out list.
                postVisibilityChange(refresh)

                onFinish?.invoke(0)
            }
            override fun onError(errorCode: Int) {
                if (!isAdded) return
                onFinish?.invoke(errorCode)
            }
        })
    }
    /**
     * When the view model's accumulated list for the category reaches the total from findTotal, a
     * footer is appended unless the adapter holds video content; below the total the page is just
     * submitted. finishLoadMore runs on both outcomes.
     */
    private fun loadMore() {
        val cateIndex = getTabPosition()
        searchViewModel.loadMore(cateIndex,searchViewModel.getPositionOf(cateIndex),searchViewModel.getSortType(cateIndex),object : DataCallback {
            override fun onSuccess(list: ArrayList<*>) {
                val data = list as ArrayList<BlueskyCommonData>
                val total=searchViewModel.findTotal(data)

                if(searchViewModel.getOrCreateList(cateIndex).size >= total){
                    if(!adapter.hasVideoContent()){
                        val list = ArrayList(data)
                        submitItems(list)
                        val footer = BlueskyFooterData()
                        adapter.addItem(footer)
                    }
                }else{
                    submitItems(data)
                }

                viewBinding.refresh  ?.finishLoadMore()
            }
            override fun onError(errorCode: Int) {
                viewBinding.refresh  ?.finishLoadMore()
                NetworkErrorView.showErrorToast(errorCode)
            }
        })
    }

    private fun startLoadingAnim(binding: RefreshListBinding){
        val anim: AnimationDrawable = binding.image.drawable as AnimationDrawable
        anim.start()
    }


    private fun getTabPosition() :Int{
        // Category id for the "position" argument, 0 when missing, resolved through the view
        // model.
        val defaultIndex = arguments?.getInt("position")?:0
        return searchViewModel.getCateIdAt(defaultIndex)
    }


    private fun getCurrentTopTabPosition():Int{
        // Falls back to index 0 when the LiveData is unset or its value is not an Int.
        val curIndex = searchViewModel.getResultLiveData().value as? Int ?: 0
        return searchViewModel.getCateIdAt(curIndex)
    }

    companion object

}
