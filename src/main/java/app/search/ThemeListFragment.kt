/*
 * Shows one theme category as a two-column grid filtered by the activity's search keyword, with
 * pull-to-refresh, paging, ad loading and exposure reporting. onCreateView builds the layout
 * manager before wiring the RecyclerView and its listeners, then fills the list from the
 * activity-scoped ThemeViewModel cache or starts a fresh load. Full loads go loadData → loadThemes
 * → refreshCategories and replace the adapter contents, while loadMore → loadCategories adds a
 * page through appendThemes. Both request paths share the isLoading flag, so only one request runs
 * at a time and later triggers are dropped rather than queued. Keyword changes, the retry button
 * and network-change notifications, which are also run on every resume, all lead into loadData.
 */
package app.search

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ThemeLoadCallback
import app.databinding.RefreshListBinding
import app.keyword.SearchKeywordModel
import app.network.NetworkErrorView
import app.network.NetworkMonitor
import app.sort.TrackedScreen
import valrovio.SearchEvents
import app.theme.ThemeViewModel
import app.theme.list.ThemeListAdapter
import app.theme.list.ThemeListAdapter2
import app.viewmodel.LiveWallpaperViewModel
import app.wallpaper.ui.WallpaperListFragment
import com.selsator.livewallpaper.common.report.ThemeClickReporter
import com.selsator.livewallpaper.common.ui.PageState
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.networkerror.NetworkType
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.component.theme.data.BlueskyThemeCategory
import com.selsator.livewallpaper.component.theme.preview.BlueskyThemePreviewActivity
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class ThemeListFragment : TrackedScreen(), WaAccountManager.Listener {

    companion object {
        private val TAG = ThemeListFragment::class.java.simpleName
    }

    private var isVip = false
    /**
     * Read from the "fragment_args" Serializable argument; a missing or differently typed argument
     * falls back to a default-constructed category instead of failing.
     */
    private val category: BlueskyThemeCategory by lazy {
        (arguments?.getSerializable("fragment_args") as? BlueskyThemeCategory) ?: BlueskyThemeCategory()
    }
    /**
     * Activity-scoped, so the keyword LiveData is shared with other fragments of the same
     * activity.
     */
    private val pageViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SearchKeywordModel::class.java)
    }
    private val binding: RefreshListBinding by lazy {
        RefreshListBinding.inflate(layoutInflater)
    }
    /**
     * Declared as ThemeListAdapter but built as ThemeListAdapter2 with an empty lambda; every data
     * path below goes through this one instance.
     */
    private val themeListAdapter: ThemeListAdapter by lazy {
        ThemeListAdapter2(this) {}
    }
    /**
     * Nullable because initLayoutManager creates it, and setupViews must run that before
     * setupRecyclerView assigns it to the RecyclerView.
     */
    private var gridLayoutManager: GridLayoutManager? = null
    /**
     * Activity-scoped and seeded on first access with the current keyword, or an empty string when
     * it is unset, so the first category request already carries the search term.
     */
    private val themeViewModel: ThemeViewModel by lazy {
        ViewModelProvider(requireActivity())[ThemeViewModel::class.java].apply {
            setKeyword(pageViewModel.keyword.value ?: "")
        }
    }
    private val liveWallpaperViewModel by lazy {
        ViewModelProvider(requireActivity()).get(LiveWallpaperViewModel::class.java)
    }
    /**
     * Shared by loadThemes and loadMore; it is set before a request and cleared only in that
     * request's callbacks.
     */
    private var isLoading = false

    @SuppressLint("NotifyDataSetChanged")
    private fun loadThemes(callback: ((Int) -> Unit)?) {
        // A second refresh while one is in flight returns without invoking the callback at all.
        if (isLoading) {
            return
        }

        // 如果分类还没有加载过，不进行下拉刷新
        if (!themeViewModel.isCategoryLoaded(category)) {
            // Reports success (code 0) without requesting anything when the view model has not
            // loaded this category yet, so loadData's callback falls through to its empty-list
            // check.
            callback?.invoke(0)
            return
        }

        isLoading = true
        // 执行下拉刷新逻辑
        themeViewModel.refreshCategories(category, object : ThemeLoadCallback {
            override fun onSuccess(list: ArrayList<BlueskyDetail>, shouldAppend: Boolean) {
                // The adapter gets its own copy of the list, and isLoading is cleared only after
                // setData, so paging cannot start against the old rows.
                lifecycleScope.launch {
                    val copiedList = copyList(ArrayList(list), true)
                    themeListAdapter.setData(copiedList)
                    callback?.invoke(0)
                    isLoading = false
                }
            }

            override fun onError(code: Int, desc: String?) {
                // Once the fragment is detached, the callback is skipped so no view is touched.
                if (!isAdded) return
                isLoading = false
                callback?.invoke(code)
            }
        })
    }

    /**
     * 初始化RecyclerView
     */
    private fun setupRecyclerView() {
        binding.rvHomeContent.run {
            layoutManager = gridLayoutManager
            adapter = themeListAdapter

            // 设置ViewCache大小
            setItemViewCacheSize(10)
        }
        
        // 设置事件监听器
        bindListeners(binding)
        // 开始动画
        startLoadingAnimation(binding)

        // 添加数据变化监听器
        themeListAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // AdapterDataObserver.onChanged fires only for whole-data-set notifications;
            // range-based notifications do not reach this exposure report.
            override fun onChanged() {
                super.onChanged()
                reportAfterLayout(binding.rvHomeContent,
                    gridLayoutManager,
                    themeListAdapter.items
                )
            }
        })
    }

    /**
     * 初始化布局管理器
     */
    private fun initLayoutManager() {
        gridLayoutManager = GridLayoutManager(context, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Types 2, 3, 4 and 100 fill the whole row, and every other type takes one
                    // column. Example: with spanCount 2, a type-3 row at position 0 gets span 2,
                    // and the next two ordinary themes share the following row.
                    val type = themeListAdapter.getItemViewType(position)
                    // The lookup is queried only during layout, which happens after the apply
                    // block has returned and the field has been assigned.
                    val spanCount = gridLayoutManager!!.spanCount
                    return when (type) {
                        2 -> spanCount
                        3 -> spanCount
                        4 -> spanCount
                        100 -> spanCount
                        else -> 1
                    }
                }
            }
        }
    }

    private fun checkLoadMore(dy: Int) {
        // gap is the number of items after the last visible one, plus one. With 20 items and
        // position 16 last visible, gap is 4 and loadMore starts; at position 14, gap is 6 and
        // nothing happens. The check also needs a downward scroll and a last position above 0.
        val lastPosition = gridLayoutManager?.findLastVisibleItemPosition() ?: 0
        val gap = themeListAdapter.itemCount - lastPosition

        //上滑加载更多
        if (lastPosition > 0 && dy > 0 && gap > 0 && gap < 6) {
            loadMore()
        }
    }

    /**
     * 清空数据
     */
    private fun clearAdapter() {
        themeListAdapter.setData(arrayListOf())
    }

    /**
     * 加载缓存数据或重新获取
     */
    private fun loadCachedOrFetch() {
        // This is the view model's list for this category; it is empty when the category was never
        // fetched or was cleared by a keyword change.
        val cachedData = themeViewModel.getCategoryItems(category)

        if (cachedData.isEmpty()) {
            loadData(true)
        } else {
            lifecycleScope.launch {
                val copiedData = copyList(ArrayList(cachedData))
                themeListAdapter.setData(copiedData)
            }
        }
    }

    /**
     * 复制 BlueskyCommonData 列表
     */
    private suspend fun copyList(
        list: ArrayList<BlueskyCommonData>,
        shouldAppend: Boolean = false
    ): ArrayList<BlueskyCommonData> {
        // A shallow copy, so the adapter holds an ArrayList separate from the view model's while
        // the items themselves stay shared.
        return ArrayList(list)
    }

    /**
     * 追加主题数据
     */
    private fun appendThemes(list: ArrayList<BlueskyCommonData>) {
        lifecycleScope.launch {
            val copiedList = copyList(list, false)
            // updateData rather than setData, so the new page is added to the existing rows
            // instead of replacing them.
            themeListAdapter.updateData(copiedList)
        }
    }

    /**
     * 开始加载动画
     */
    private fun startLoadingAnimation(binding: RefreshListBinding) {
        (binding.image.drawable as AnimationDrawable).start()
    }

    /**
     * 初始化视图
     */
    private fun setupViews() {
        // Order matters: setupRecyclerView reads gridLayoutManager, which this call creates.
        initLayoutManager()
        setupRecyclerView()
    }

    /**
     * 网络状态改变处理
     */
    override fun onNetworkChange(type: NetworkType) {
        // Reloads unless the error page is showing. Since onResume calls this, every resume in a
        // non-error state clears the list and fetches it again, subject to the isLoading guard.
        if (binding.errorPage.root.state != PageState.ERROR) {
            loadData()
            android.util.Log.d("", "onNetworkChange=${type.name}")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        observeVipState()
        setupViews()
        loadCachedOrFetch()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in observeVipState, so the account manager stops calling into
        // a destroyed fragment.
        WaAccountManager.removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        onNetworkChange(NetworkMonitor.getInstance().getCurrentNetworkType())
    }

    private fun isListEmpty(): Boolean {
        return themeListAdapter.items.isEmpty()
    }

    /**
     * 更多数据
     */
    private fun loadMore() {
        if (isLoading) return
        // 如果分类还没有加载过，不进行加载更多
        if (!themeViewModel.isCategoryLoaded(category)) {
            // 添加Footer显示正在加载
            themeListAdapter.addFooter()
            binding.refresh.finishLoadMore()
            return
        }

        isLoading = true
        themeViewModel.loadCategories(
            category,
            object : ThemeLoadCallback {
                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(list: ArrayList<BlueskyDetail>, shouldAppend: Boolean) {
                    // A success with shouldAppend false leaves the rows unchanged but still ends
                    // the load-more state.
                    if (shouldAppend) {
                        appendThemes(ArrayList(list))
                    }
                    binding.refresh.finishLoadMore()
                    isLoading = false
                }

                override fun onError(code: Int, desc: String?) {
                    if (!isAdded) return

                    binding.refresh.finishLoadMore()
                    // Paging errors only show a toast and keep the rows already shown, whereas
                    // loadData switches to the error page.
                    NetworkErrorView.showErrorToast(code)
                    isLoading = false
                }
            })
    }

    /**
     * 设置事件监听器
     */
    private fun bindListeners(binding: RefreshListBinding) {
        // 设置item项的点击事件
        themeListAdapter.setOnItemClickListener { view, position, data ->
            if (data.contentType == 3 || data.contentType == 100 || data.contentType == 4) return@setOnItemClickListener

            //获取已加载的切片数据
            val tempList = themeViewModel.getCategoryItems(category)
            // Adapter positions can include non-theme rows, so the index is looked up in the view
            // model's category list, which is also the list handed to the preview; an item missing
            // from it is ignored.
            val actualPosition = tempList.indexOf(data)
            if (actualPosition == -1) return@setOnItemClickListener

            activity?.takeIf { !it.isDestroyed }?.let { act ->
                BlueskyThemePreviewActivity.start(act, actualPosition, tempList, false, "inter_theme_click", "main_list_item_click_theme")
            }

            // Assumes every entry that reaches this point is a BlueskyDetail.
            ThemeClickReporter.reportDetailClick(
                1,
                tempList[actualPosition] as BlueskyDetail,
                actualPosition,
                category.id
            )
        }

        // 设置刷新监听器
        binding.refresh.setOnRefreshListener {
            // Pull-to-refresh reuses loadThemes; the callback closes the refresh indicator and
            // shows a toast for a non-zero code.
            loadThemes { code ->
                binding.refresh.finishRefresh()

                if (code != 0) {
                    NetworkErrorView.showErrorToast(code)
                }
            }
        }

        // 设置加载更多监听器
        binding.refresh.setOnLoadMoreListener {
            loadMore()
        }

        binding.rvHomeContent.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Ads load while scrolling is idle or being dragged; the settling phase of a fling
                // is skipped.
                if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                    WallpaperListFragment.loadVisibleAds(
                        recyclerView,
                        gridLayoutManager,
                        themeListAdapter,
                    )
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                checkLoadMore(dy)
                if (dy != 0) {
                    // Visible items are reported only on actual movement, together with whether
                    // the scroll is downward.
                    reportVisible(gridLayoutManager,
                        themeListAdapter.items,
                        dy > 0
                    )
                }
            }
        })

        // 设置重试按钮点击监听器
        binding.errorPage.root.setRetryClickListener {
            loadData()
        }

        // A new keyword resets the view model's state for this category and triggers a full reload
        // with search reporting on (adm true).
        pageViewModel.keyword.observe(viewLifecycleOwner) {
            themeViewModel.setKeyword(it)
            themeViewModel.clearCategory(category)
            loadData(true)
        }
    }

    private fun observeVipState() {
        WaAccountManager.addListener(this)
        // isVip is filled asynchronously and stays false until WaAccountManager.isVip() returns.
        viewLifecycleOwner.lifecycleScope.launch {
            isVip = WaAccountManager.isVip()
        }
    }

    /**
     * 加载主题数据
     */
    private fun loadData(adm: Boolean = false) {
        if (isLoading) return
        // The error page is reset and the adapter cleared before the request, so the tracker shows
        // over an empty list rather than stale rows.
        binding.errorPage.root.showNormal()
        tracker.show(binding.root)
        clearAdapter()
        loadThemes { code ->
            tracker.hide()
            // Refresh is re-enabled first and then disabled again for error or empty results, so
            // pull-to-refresh is available only over a filled list.
            binding.refresh.setEnableRefresh(true)
            when {
                code != 0 -> {
                    binding.refresh.setEnableRefresh(false)
                    binding.errorPage.root.showError()
                }

                isListEmpty() -> {
                    binding.refresh.setEnableRefresh(false)
                    binding.errorPage.root.showNoData()
                }
            }
            //search begin
            if (adm) {
                // The search is reported only for keyword-driven loads, using the keyword (empty
                // when null) and the view model's page for this category.
                SearchEvents.reportInappSearch(
                    3,
                    pageViewModel.keyword.value ?: "",
                    themeViewModel.getCategoryPage(category)
                )
            }
            //search end
        }
    }

    override fun onUserInfoChanged() {
        lifecycleScope.launch {
            val curIsVipFlag = WaAccountManager.isVip()
            android.util.Log.d(TAG, "vip info update curIsVipFlag=$curIsVipFlag lastIsVipFlag =$isVip")
            // Only a change in VIP status updates the stored flag; the log line shows both values.
            if (curIsVipFlag != isVip) {
                isVip = curIsVipFlag
            }
        }
    }

}
