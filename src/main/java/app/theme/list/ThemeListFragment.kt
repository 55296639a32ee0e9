/*
 * Shows one theme category as a two-column, pull-to-refresh grid whose rows come from a
 * parent-fragment ThemeViewModel and pass through NativeAdListBuilder before reaching the adapter.
 * onCreateView builds the grid and listeners first, then fills the grid from cached category items
 * or starts a full load. Full refresh (loadThemes) and paging (loadMore) share one loading flag,
 * so only one request runs at a time. Network changes, resume and the retry button rerun the full
 * load while the error page is showing. Scrolling drives paging, ad loading, visibility reporting
 * and the header state held in the activity-scoped view model.
 */
package app.theme.list

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sort.TrackedScreen
import app.viewmodel.LiveWallpaperViewModel
import app.theme.ThemeViewModel
import app.callback.ThemeLoadCallback
import app.databinding.RefreshListBinding
import app.network.NetworkErrorView
import app.network.NetworkMonitor
import app.wallpaper.ui.WallpaperListFragment
import ads.cache.NativeAdListBuilder
import com.selsator.livewallpaper.common.report.ThemeClickReporter
import com.selsator.livewallpaper.common.ui.PageState
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.networkerror.NetworkType
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.component.theme.data.BlueskyThemeCategory
import com.selsator.livewallpaper.component.theme.preview.BlueskyThemePreviewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ThemeListFragment : TrackedScreen(), WaAccountManager.Listener {
    private val binding: RefreshListBinding by lazy { RefreshListBinding.inflate(layoutInflater) }
    /**
     * Falls back to a default BlueskyThemeCategory when the "fragment_args" argument is missing or
     * is not that type.
     */
    private val category: BlueskyThemeCategory by lazy { arguments?.getSerializable("fragment_args") as? BlueskyThemeCategory ?: BlueskyThemeCategory() }
    /**
     * Scoped to the activity, so every fragment of that activity gets the same instance; here it
     * is only passed to updateHeaderVisibility.
     */
    private val themeViewModel by lazy { ViewModelProvider(requireActivity()).get(LiveWallpaperViewModel::class.java) }
    private val themeListAdapter: ThemeListAdapter by lazy {
        ThemeListAdapter2(this) {
        }
    }
    /**
     * Scoped to the parent fragment, which owns the per-category item lists; requireParentFragment
     * throws if this fragment has no parent fragment.
     */
    private val parentViewModel by lazy { ViewModelProvider(requireParentFragment()).get(ThemeViewModel::class.java) }
    private var gridLayoutManager: GridLayoutManager? = null
    /**
     * Set by loadThemes and loadMore before a request, and cleared when it finishes, so a refresh
     * and a page load never overlap.
     */
    private var loading = false
    private fun openThemePreview(position: Int, list: List<BlueskyDetail>) {
        // Starts the preview only while the host activity exists and is not destroyed.
        if (activity != null && !requireActivity().isDestroyed) {
            BlueskyThemePreviewActivity.start(
                requireActivity(),
                position,
                list,
                showEntryInterSwitchId = "inter_theme_click",
                showEntryInterShowScene = "main_list_item_click_theme"
            )
        }
    }

    /**
     * The callback gets 0 on success and also when the load is skipped, and the error code on
     * failure.
     */
    private fun loadThemes(callback: ((Int) -> Unit)?) {
        if (loading) {
            callback?.invoke(0)
            return
        }
        // When the parent reports the category as not loaded, no request is made and callers see
        // 0.
        if (!parentViewModel.isCategoryLoaded(category)) {
            callback?.invoke(0)
            return
        }
        loading = true
        parentViewModel.refreshCategories(category, object : ThemeLoadCallback {
            override fun onSuccess(loadedList: ArrayList<BlueskyDetail>, append: Boolean) {
                // The flag is cleared only after the adapter has the new list, so a load-more
                // fired in between is ignored.
                lifecycleScope.launch(Dispatchers.Main) {
                    val processedList = requestThemes(loadedList, true)
                    themeListAdapter.setData(processedList)
                    callback?.invoke(0) // Report success
                    loading = false
                }
            }

            override fun onError(errorCode: Int, msg: String?) {
                // When the fragment is no longer added, the callback is not invoked.
                if (!isAdded) return
                loading = false
                callback?.invoke(errorCode) // Report error
            }
        })
    }

    private fun loadMore() {
        if (loading) return
        if (!parentViewModel.isCategoryLoaded(category)) {
            // When the category is not loaded, a footer is added and the load-more spinner is
            // stopped instead of requesting.
            themeListAdapter.addFooter()
            binding.refresh.finishLoadMore()
            return
        }
        loading = true
        parentViewModel.loadCategories(category, object : ThemeLoadCallback {
            override fun onSuccess(newItems: ArrayList<BlueskyDetail>, hasMore: Boolean) {
                // New items reach the adapter only when the second flag is true; either way the
                // spinner stops.
                if (hasMore) {
                    refreshThemes(newItems) // Calls requestThemes with default param
                }
                binding.refresh.finishLoadMore()
                loading = false
            }

            override fun onError(errorCode: Int, msg: String?) {
                if (!isAdded) return
                binding.refresh.finishLoadMore()
                NetworkErrorView.showErrorToast(errorCode)
                loading = false
            }
        })
    }

    /**
     * Shows the loading tracker over the normal page; any result hides it, and a nonzero code
     * disables pull-to-refresh and shows the error page.
     */
    private fun loadContent() {
        binding.errorPage.root.showNormal()
        tracker.show(binding.root)
        loadThemes {
            tracker.hide()
            binding.refresh.setEnableRefresh(true)
            if (it != 0) {
                binding.refresh.setEnableRefresh(false)
                binding.errorPage.root.showError()
            }
        }
    }

    private suspend fun requestThemes(list: ArrayList<BlueskyDetail>, needBatchBLayout: Boolean = false): ArrayList<BlueskyCommonData> {
        // Passes a copy of the list together with AD_POS, the category id and "theme"; only the
        // full-refresh path sets needBatchBLayout to true.
        return NativeAdListBuilder.prepareAdList(ArrayList(list), AD_POS, category.id, "theme", needBatchBLayout)
    }

    private fun loadInitialThemes() {
        // Items already held by the parent are shown directly without the loading page; only an
        // empty list triggers a full load.
        val items = parentViewModel.getCategoryItems(category)
        if (items.isEmpty()) {
            loadContent()
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                val processedList = requestThemes(ArrayList(items))
                themeListAdapter.setData(processedList)
            }
        }
    }

    private fun refreshThemes(list: ArrayList<BlueskyDetail>) {
        lifecycleScope.launch(Dispatchers.Main) {
            val processedList = requestThemes(list)
            // Uses updateData where the other paths use setData.
            themeListAdapter.updateData(processedList)
        }
    }

    private var lastIsVipFlag: Boolean = false
    private fun observeVipStatus() {
        WaAccountManager.addListener(this)
        viewLifecycleOwner.lifecycleScope.launch {
            // Records the VIP state when the view is created, so onUserInfoChanged can tell
            // whether it changed.
            lastIsVipFlag = WaAccountManager.isVip()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        observeVipStatus()
        // Views are set up before loading so the adapter and layout manager exist when data
        // arrives.
        setupViews()
        loadInitialThemes()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        WaAccountManager.removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Rechecks the current network on every resume, so an error page retries without waiting
        // for a change event.
        onNetworkChange(NetworkMonitor.getInstance().getCurrentNetworkType())
    }

    override fun onNetworkChange(type: NetworkType) {
        // Reloads only while the error page is not in its normal state.
        if (!binding.errorPage.root.isNormal) {
            loadContent()
             "onNetworkChange=${type.name}"
        }
    }

    override fun onUserInfoChanged() {
        lifecycleScope.launch {
            val curIsVipFlag = WaAccountManager.isVip()
             "vip info update curIsVipFlag=$curIsVipFlag lastIsVipFlag =$lastIsVipFlag"
            // Only a changed VIP state updates the stored flag.
            if (curIsVipFlag == lastIsVipFlag) return@launch
            lastIsVipFlag = curIsVipFlag
        }
    }

    private fun maybeLoadMore(dy: Int) {
        val lastVisibleItemPosition = gridLayoutManager?.findLastVisibleItemPosition() ?: 0
        val itemCount = themeListAdapter.itemCount
        // Load more only when approaching the last few items AND scrolling down
        if (lastVisibleItemPosition > 0 && dy > 0 && itemCount - lastVisibleItemPosition > 0 && itemCount - lastVisibleItemPosition < 6) {
            loadMore()
        }
    }

    private fun setupGridLayout() {
        gridLayoutManager = GridLayoutManager(context, 2).also {
            it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // These view types take the full row
                    return when (themeListAdapter.getItemViewType(position)) {
                        // Types 2, 3, 4 and 100 fill the whole row of two spans; every other type
                        // takes one span, giving two items per row.
                        2, 3, 4, 100 -> gridLayoutManager!!.spanCount
                        else -> 1 // Default single span
                    }
                }
            }
        }
    }

    private fun setupListeners(binding: RefreshListBinding) {
        // The refresh spinner always stops, and a nonzero code only shows a toast, unlike
        // loadContent, which shows the error page.
        binding.refresh.setOnRefreshListener { loadThemes { errorCode -> binding.refresh.finishRefresh(); if (errorCode != 0) NetworkErrorView.showErrorToast(errorCode) } }
        binding.refresh.setOnLoadMoreListener { loadMore() }
        themeListAdapter.setOnItemClickListener { _, position, data: BlueskyCommonData ->
            // Items of content types 3, 100 and 4 do not open the preview
            if (data.contentType != 3 && data.contentType != 100 && data.contentType != 4) {
                val categoryItems = parentViewModel.getCategoryItems(category)
                val actualPosition = categoryItems.indexOf(data) // Get position in original list

                // A result of -1 means the item is not in that list, so nothing opens and no click
                // is reported.
                if (actualPosition != -1) {
                    openThemePreview(actualPosition, categoryItems)
                    // Report click using the actual position in the data list
                    ThemeClickReporter.reportDetailClick(1, categoryItems[actualPosition], actualPosition, category.id)
                }
            }
        }

        binding.rvHomeContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Ads load when scrolling goes idle or dragging starts, but not while a fling is
                // still settling.
                if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                    WallpaperListFragment.loadVisibleAds(recyclerView, gridLayoutManager, themeListAdapter)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                maybeLoadMore(dy)

                // --- Reporting Logic ---
                if (dy != 0) {
                    val isScrollingDown = dy > 0
                    reportVisible(gridLayoutManager,
                        themeListAdapter.items,
                        isScrollingDown
                    )
                }
                // --- End Reporting Logic ---

                updateHeaderVisibility(dy, themeViewModel)
            }
        })
        // Retry reruns the full load with its loading page.
        binding.errorPage.root.setRetryClickListener { loadContent() }
    }

    /**
     * Starts the frame animation of the loading image.
     */
    private fun startLoadingAnimation(binding: RefreshListBinding) {
        (binding.image.drawable as AnimationDrawable).start()
    }

    private fun setupRecyclerView() {
        binding.apply {
            rvHomeContent.layoutManager = gridLayoutManager
            rvHomeContent.adapter = themeListAdapter
            // Keeps up to 10 offscreen item views attached before they go to the recycled pool.
            rvHomeContent.setItemViewCacheSize(10)
            setupListeners(binding)
            startLoadingAnimation(binding)

            // Add AdapterDataObserver to report visible items after data changes
            themeListAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                // Only full-data notifications trigger this report; range notifications such as
                // inserts do not.
                override fun onChanged() {
                    super.onChanged()
                    reportAfterLayout(rvHomeContent,
                        gridLayoutManager,
                        themeListAdapter.items
                    )
                }
            })
        }
    }

    // Helper to setup grid and recycler
    private fun setupViews() {
        setupGridLayout()
        setupRecyclerView()
    }

    companion object {
        private val TAG = ThemeListFragment::class.java.simpleName
        /**
         * Passed to NativeAdListBuilder with every list prepared here.
         */
        private const val AD_POS = 2
    }
}
