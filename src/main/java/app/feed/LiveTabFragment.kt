/*
 * Shows one category's wallpaper collections in a grid, with pull-to-refresh, paging and a
 * tap-through to preview. On the first load, onCreateView calls refreshStatus, which calls
 * loadData. loadData asks the view model for the first page and hands the result to the adapter
 * through setListData. loadPage appends later pages, started by the refresh footer or by
 * checkLoadMore while scrolling. Once the loaded count reaches viewModel.totalCount, a footer item
 * is added. Two event-bus channels update like counts in place and replace the list while the
 * window is hidden, and the `loading` flag keeps the view model's wallpaperLiveData from starting
 * a reload during startup.
 */
package app.feed

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RefreshListBinding
import app.network.NetworkErrorView
import app.rating.CommonDialog
import app.sort.DataCallback
import app.sort.SortItem
import app.viewmodel.LiveWallpaperViewModel
import app.wallpaper.ui.WallpaperListFragment
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.report.WsWallpaperClickReport
import com.selsator.livewallpaper.common.ui.dialog.ActionType
import com.selsator.livewallpaper.component.common.beans.BlueskyAdDataBluesky
import com.selsator.livewallpaper.component.common.beans.BlueskyCollectionData
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.beans.BlueskyFooterData
import com.selsator.livewallpaper.component.profile.MineContentViewModel
import zenvolin.DrawableIds
import com.jeremyliao.liveeventbus.LiveEventBus as EventChannel
import image.ImageLoader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import loading.LoadingOverlay

/**
 * 直播Tab
 */
class LiveTabFragment : WallpaperListFragment() {
    /**
     * Inflated on the first access of viewBinding; the lazy keeps that one binding for the
     * fragment's lifetime, so every later access returns the same view tree.
     */
    private val viewBindingLazy = lazy { RefreshListBinding.inflate(layoutInflater) }
    private val viewBinding get() = viewBindingLazy.value

    /**
     * Value 1 makes the adapter hide previews, sets viewModel.completed and is sent as the
     * favourite flag to countFor; setHidePreview only reads it when the adapter is first created.
     */
    private var tabType = 1
    /**
     * Picks styleType 2 (true) or 1 in click reports and the column key passed to countFor.
     */
    private var isTwoColumn = false

    /**
     * Built directly on first use. The "from" argument (default 1) becomes page, and for pages 2
     * and 3 the category's sort is reset. For example, from=2, tag_id=7, position=0 gives
     * sortTypes[getCateId(0)] = SortItem(0, 1, "") and totalCounts[getCateId(0)] = 7; without
     * tag_id the -100000 default leaves totalCounts untouched.
     */
    private val viewModelLazy = lazy {
        MineContentViewModel().also { value ->
            value.page = arguments?.getInt("from", 1) ?: 1

            if (value.page == 2 || value.page == 3) {
                // -100000 表示没有传入 tag_id
                val tagId = arguments?.getInt("tag_id", -100000) ?: -100000
                val categoryId = value.getCateId(arguments?.getInt("position") ?: 0)
                value.sortTypes[categoryId] = SortItem(0, 1, "")
                if (tagId != -100000)
                    value.totalCounts[categoryId] = tagId
            }
        }
    }
    private val viewModel by viewModelLazy
    /**
     * Overlay shown by non-silent refreshStatus calls and hidden in every loadData callback.
     */
    private var statusView = LoadingOverlay()

    /**
     * For each bound image, a random placeholder is put on both the background and the foreground
     * view, and that same placeholder is used while the url loads with rounded corners from
     * R.dimen.image_corner_radius.
     */
    private val adapterLazy = lazy {
        ContentListAdapter(this, position) { url, viewTarget, viewBgTarget ->
            val placeHolder = DrawableIds.randomPrimaryDrawableId()
            viewBgTarget.setImageResource(placeHolder)
            viewTarget.setImageResource(placeHolder)

            ImageLoader.loadWithCorners(
                url,
                viewTarget,
                placeHolder,
                placeHolder,
                viewTarget.context.resources.getDimensionPixelOffset(R.dimen.image_corner_radius)
            )
        }.apply {
            // Runs a full, non-silent refreshStatus that clears the list and reloads; it is
            // cleared in onDestroy.
            onLoadedCallback = {
                refreshStatus()
            }

            setHidePreview(tabType == 1)
            // Taps delivered through onItemClick open the confirmation dialog; taps from
            // setOnItemClickListener in bindListeners go to handleItemClick instead.
            onItemClick = { _, item ->
                showConfirmDialog(item)
            }
        }
    }
    private val adapter by adapterLazy

    /**
     * Activity-scoped, so counts posted through countFor reach other observers of the same
     * activity.
     */
    private val activityViewModelLazy = lazy{
        ViewModelProvider(requireActivity())[FeedViewModel::class.java]
    }
    private val activityViewModel by activityViewModelLazy

    /**
     * Recomputed from the "position" argument on each access; it is the category key for loads and
     * the filter for list-change events.
     */
    private val position: Int get() = viewModel.getCateId(arguments?.getInt("position") ?: 0)

    /**
     * Stays null until setupLayoutManager runs; getSpanSize reads it with !!.
     */
    private var layoutManager: GridLayoutManager? = null

    /**
     * True between the first load in onCreateView and the post made after onResume.
     */
    private var loading: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must run before refreshStatus, because it attaches the layout manager and adapter that
        // the load fills.
        setupViews()
        observeTopTabChange()

        refreshStatus()
        // Set after the first load starts, so wallpaperLiveData emissions before resume do not
        // trigger a second load.
        loading = true

        return viewBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the adapter's link back to refreshStatus so it cannot run after destruction.
        adapter.onLoadedCallback = null
    }

    private fun observeTopTabChange() {
        viewModel.wallpaperLiveData.observe(viewLifecycleOwner) {
            // Silent reload that keeps the current items on screen.
            if (!loading) refreshFollowList("topTabBarChanged")
        }
    }

    override fun onResume() {
        super.onResume()
        // Posted, so the flag clears only after the view has handled its pending work following
        // resume.
        viewBinding.root.post { loading = false }
    }

    private fun setupViews() {
        setupLayoutManager()

        observeLikeEvents()
        setupList()
    }

    fun setTwoColumn(isTwoColumn: Boolean) {
        this.isTwoColumn = isTwoColumn
        // Live mode is the opposite of the two-column layout.
        viewModel.liveMode = !isTwoColumn

    }

    /**
     * Expects a map with Int values under "wid" and "likes"; any other type or a missing key makes
     * the casts throw.
     */
    private fun observeLikeEvents() {
        EventChannel
            .get("likes_num_change_event", Map::class.java)
            .observe(this) {
                val wid = it["wid"]
                val likes = it["likes"]
                "live wallpaper wid = $wid likes = $likes"
                updateLikesById(wid as Int, likes as Int)
            }
    }

    /**
     * Scans every item and updates each BlueskyCollectionData whose id matches, notifying only
     * that index; with no match nothing changes.
     */
    fun updateLikesById(wid: Int, likes: Int) {
        val size = (adapter.items.size)
        for (i in 0 until size) {
            val item = adapter.items[i]
            if (item is BlueskyCollectionData) {
                if (item.id == wid) {
                    item.likes = likes
                    adapter.notifyItemChanged(i)
                }
            }
        }
    }

    private fun setupLayoutManager() {
        // The span count comes from LiveWallpaperViewModel.layoutMode.
        layoutManager = GridLayoutManager(
            context,
            LiveWallpaperViewModel.layoutMode
        )
        layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            // With a span count of 2, an item of type 2 or 3 or a horizontal ad takes 2 spans, and
            // every other item takes 1.
            override fun getSpanSize(position: Int): Int {
                val itemType: Int = adapter.getItemViewType(position)
                // The cast assumes every adapter item is a BlueskyCommonData.
                val item: BlueskyCommonData = adapter.getItem(position) as BlueskyCommonData
                val manager = layoutManager!!

                // 类型 2、3 和横向广告占满整行
                return when {
                    itemType == 2 || itemType == 3 -> manager.spanCount
                    item is BlueskyAdDataBluesky -> if (item.isHorizontal) manager.spanCount else 1
                    else -> 1
                }
            }
        }
    }

    private fun setupList() {
        // Expects an Int under "cid" and a String under "data". Events for other categories are
        // dropped, and while the window's decor view is visible the list is left alone; otherwise
        // a non-null result from updateData replaces the items.
        EventChannel.get("home_live_list_change_event", Map::class.java).observe(this@LiveTabFragment) { it ->
            val callId = it["cid"] as Int
            val collectionData = it["data"] as String
            if (callId != position)
                return@observe

            // 界面可见时不在这里更新
            if (activity?.window?.decorView?.visibility == View.VISIBLE)
                return@observe
            viewModel.updateData(callId, collectionData) { list ->
                if (list != null) {
                    onDataLoaded(list)
                    adapter.setItems(list)
                }
            }
        }
        viewBinding.apply {
            rvHomeContent.layoutManager = layoutManager
            rvHomeContent.adapter = adapter
            // Item animations are off, so notifyItemChanged from like updates redraws in place.
            rvHomeContent.setItemViewCacheSize(10)
            rvHomeContent.animation = null
            rvHomeContent.itemAnimator = null

            bindListeners(this)
            startHeaderAnimation(this)
        }
    }

    private fun startHeaderAnimation(rootBinding: RefreshListBinding) {
        (rootBinding.image.drawable as AnimationDrawable).start()
    }

    private fun bindListeners(rootBinding: RefreshListBinding) {
        adapter.setOnItemClickListener { v, pos, data ->
            handleItemClick(v, pos, data as BlueskyCommonData)

        }

        rootBinding.refresh.setOnRefreshListener {
            // The refresh indicator is finished in the callback, which loadData skips when the
            // fragment is no longer added.
            loadData(true) {
                rootBinding.refresh.finishRefresh()

                if (it != 0) {
                    NetworkErrorView.showErrorToast(it)
                }
            }
        }

        // Both the refresh footer and checkLoadMore page through loadPage.
        rootBinding.refresh.setOnLoadMoreListener {
            loadPage()
        }

        rootBinding.rvHomeContent.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                checkLoadMore(dy)
            }
        })
    }

    fun clearList() {
        adapter.setItems(emptyList())
    }

    private fun onDataLoaded(data: ArrayList<BlueskyCommonData>) {}

    fun setTabType(tabType: Int) {
        this.tabType = tabType
        viewModel.completed = (tabType == 1)

    }

    private fun handleItemClick(v: View?, pos: Int, item: BlueskyCommonData?) {
        // Ads and items with contentType 3 are ignored.
        if (item is BlueskyAdDataBluesky || item?.contentType == 3) {
            return
        }
        //点击打点
        val mainPos = 1
        // Example: pos 5 gives realConPos 4, so x = 2 (row) and y = 0 (column) of a two-per-row
        // layout.
        val realConPos = pos - mainPos
        val cateid = position

        val x = realConPos / 2
        val y = realConPos % 2

        if (item is BlueskyCollectionData) {
            val styleType = if (isTwoColumn) {
                2
            } else {
                1
            }
            val position = realConPos
            val id = item.id
            val isFav = false
            WsWallpaperClickReport.let {
                it.reportClick(
                    styleType,
                    1,
                    item.wname,
                    position,
                    cateid,
                    id,
                    isFav,
                    it.toSettingCode(item.ptype)
                )
            }

            activity?.let {
                // Skips the preview when the activity is already destroyed.
                if (it.isDestroyed) {
                    return
                }

                viewModel.openPreview(
                    it,
                    cateid,
                    id,
                    item.ptype,
                    item.wtype,
                    "",
                    "",
                    x,
                    y
                )
            }
        }
    }

    fun isListEmpty() = adapter.items.isEmpty()

    /**
     * 重新加载列表
     * 1、非静默时清除所有数据并显示加载状态
     * 2、加载失败时显示错误页，点击重新加载
     */
    private fun refreshStatus(silent: Boolean = false, keepState: Boolean = false) {
        // A non-silent call resets the error page, empties the list and shows the overlay before
        // loading.
        if (!silent) {
            viewBinding.errorPage.root.showNormal()
            clearList()
            statusView.show(viewBinding.root)
        }
        loadData { it: Int ->
            statusView.hide()
            viewBinding.refresh.setEnableRefresh(true)
            // On error, a silent call keeps the current content. A non-silent call disables
            // pull-to-refresh and shows the error page, whose retry button runs a full
            // refreshStatus again.
            if (it != 0) {
                if (silent) return@loadData
                viewBinding.refresh.setEnableRefresh(false)
                viewBinding.errorPage.root.showError()
                viewBinding.errorPage.root.setRetryClickListener {
                    refreshStatus()
                }
            } else if (isListEmpty()) {
                viewBinding.errorPage.root.showNoData()
            } else {
                viewBinding.errorPage.root.showNormal()
            }
        }

    }

    fun refreshFollowList(fromId: String?) {
        refreshStatus(true)
        "live tab refreshFollowList from=$fromId"
    }

    /**
     * Loads the first page using the category's stored sort and total count.
     */
    private fun loadData(showLoading: Boolean = false, callback: ((Int) -> Unit)? = null) {
        val categoryIndex = position
        val categoryId = categoryIndex
        val sort = viewModel.getSortType(categoryId)
        val total = viewModel.getTotalCountFor(categoryId)
        viewModel.loadCollections(
            categoryIndex,
            total,
            sort,
            "genshin",
            object : DataCallback {

            override fun onSuccess(rawData: ArrayList<Any?>) {
                val data = rawData as ArrayList<BlueskyCommonData>
                // Results arriving after the fragment is detached are dropped, and the callback is
                // not invoked.
                if (!isAdded) {
                    return
                }

                setListData(data)
                callback?.invoke(0)

                val total = viewModel.totalCount
                val list = viewModel.getCollectionList(categoryIndex)
                val count = list.size
                // Footer rule: for example, 20 loaded items with a total of 20 add one footer,
                // unless the adapter already holds a special item.
                if (count > 0 && count >= total && !adapter.hasSpecialItem()) {
                    adapter.addItem(BlueskyFooterData())
                }

                val isFavTab = tabType == 1
                // Publishes the item count under the favourite and column keys; onError publishes
                // 0 under the same keys.
                activityViewModel.countFor(isFavTab, isTwoColumn).postValue(viewModel.itemCount)
            }

            override fun onError(code: Int) {
                if (!isAdded) {
                    return
                }
                callback?.invoke(code)
                activityViewModel.countFor(tabType == 1, isTwoColumn).postValue(0)
            }

        })
    }

    /** 加载下一页
     */
    private fun loadPage() {
        val categoryIndex = position
        val categoryId = categoryIndex
        val sort = viewModel.getSortType(categoryId)
        val total = viewModel.getTotalCountFor(categoryId)
        viewModel.loadMore(categoryIndex, total, sort, object : DataCallback {
            override fun onSuccess(rawData: ArrayList<Any?>) {
                val data = rawData as ArrayList<BlueskyCommonData>
                val totalCount = viewModel.totalCount
                // Once every collection is loaded, a copy of the page is submitted and a footer is
                // appended, but only if no special item exists yet; otherwise this page is not
                // submitted. Below the total, the page is submitted as is.
                if (viewModel.getCollectionList(categoryIndex).size >= totalCount) {
                    if (!adapter.hasSpecialItem()) {
                        val modifiedData = arrayListOf<BlueskyCommonData>().apply {
                            addAll(data)
                        }
                        setListData(modifiedData)
                        adapter.addItem(BlueskyFooterData())
                    }
                } else {
                    setListData(data)
                }

                // Always ends the load-more indicator, whatever branch ran.
                viewBinding.refresh.finishLoadMore()
            }

            override fun onError(code: Int) {
                viewBinding.refresh.finishLoadMore()
                NetworkErrorView.showErrorToast(code)
            }
        })
    }

    /**
     * The dialog cannot be dismissed by an outside touch or back press. Cancel only dismisses it,
     * while confirm starts a coroutine that reloads only when fetchPreview returns true.
     */
    private fun showConfirmDialog(collection: BlueskyCollectionData) {
        val textView = TextView(context).apply {
            setText(R.string.confirm_dialog_message)
            gravity=Gravity.CENTER
            textSize = 15F
        }
        val context = requireContext()

        CommonDialog.Builder(context)
            .setContentView(textView)
            .setCanceledOnTouchOutside(false)
            .setCancelable(false)
            .addButton(
                R.string.confirm_dialog_cancel,
                ActionType.NEGATIVE,
                1.1f
            ) { it.dismiss() }
            .addButton(
                R.string.confirm_dialog_ok,
                ActionType.POSITIVE,
                1.3f
            ) {
                it.dismiss()

                GlobalScope.launch {

                    if (viewModel.fetchPreview(collection) != true) {
                        return@launch
                    }

                    loadData(true) { status ->
                        if (status != 0) {
                            NetworkErrorView.showErrorToast(status)
                        }

                    }
                }
            }
            .createDialog()
            .show()
    }

    /**
     * Preloads while scrolling down near the end. For example, with 30 items and last visible
     * position 26, 4 remain, which is fewer than 6, so loadPage runs; positions at or below 0
     * never trigger a load.
     */
    fun checkLoadMore(dy: Int) {
        val lastPos = layoutManager?.findLastVisibleItemPosition() ?: 0

        val preloadViewCount = 6
        val itemCount = (adapter.itemCount - lastPos)
        val beforeLoadMore = (lastPos > 0 && dy > 0 && itemCount > 0 && itemCount < preloadViewCount)

        if (beforeLoadMore) {
            "beforeLoadMore = $dy "
            loadPage()
        }
    }

    /**
     * Passes the data to the adapter's submitItems; pages appended by loadPage go through here as
     * well.
     */
    fun setListData(data: ArrayList<BlueskyCommonData>) {
        onDataLoaded(data)
        adapter.submitItems(data)
    }

    companion object
}
