/*
 * Shows a vertical, paged list of widget categories backed by WidgetAddViewModel, with native ads
 * mixed into each page. onCreateView sets up the list on a lazily inflated binding, and
 * onActivityCreated then subscribes to the view model's LiveData before requesting the first page.
 * Each items emission goes through NativeAdListBuilder.prepareAdList in a view-scoped coroutine
 * before reaching the adapter, and loadMoreState drives the refresh footer. Scrolling down near
 * the end of the list asks for the next page and reports the visible items.
 */
package app.home.widget

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.cache.NativeAdListBuilder
import app.databinding.RefreshListBinding
import app.wallpaper.ui.WallpaperListFragment
import app.widget.category.WidgetAddViewModel
import app.widget.pager.CategoryFragmentBase
import app.widget.theme.WidgetListAdapter
import app.widget.theme.WidgetSpacingDecoration
import com.selsator.livewallpaper.component.theme.data.BlueskyCategory
import com.selsator.livewallpaper.component.widget.home.data.WidgetCategoryGroupBean
import kotlinx.coroutines.launch
import loading.LoadingDialog
import loading.LoadingOverlay

class WidgetHomeFragment : WallpaperListFragment() {

    companion object {}

    var listener: ((BlueskyCategory?) -> Unit)? = null
    /**
     * Must be assigned before vm is first read, because vm is built lazily from it and an unset
     * lateinit throws.
     */
    lateinit var fetcher: CategoryFragmentBase
    lateinit var category: WidgetCategoryGroupBean
    var page = 0

    private val vm by lazy { WidgetAddViewModel(fetcher, this) }
    /**
     * Inflated with no parent on first access, which needs the fragment to be attached because of
     * requireContext.
     */
    private val binding by lazy { RefreshListBinding.inflate(LayoutInflater.from(requireContext())) }
    private val adapter by lazy { WidgetListAdapter(this) }
    private val loadingDialog by lazy { LoadingDialog(requireActivity()) }
    private var loadingOverlay = LoadingOverlay()
    private var layoutManager: LinearLayoutManager? = null

    /** 初始化列表，并设置错误页的重试点击 */
    private fun setupRetry() {
        setupList()
        binding.errorPage.root.setRetryClickListener { vm.loadFirstPage() }
    }

    /** 加载状态为 0 或 3 时加载下一页 */
    private fun ensureDataAvailability() {
        val loadState = vm.loadMoreState.value
        // Only states 0 and 3 start a request; the observer below treats 2 as the end of paging.
        if (loadState == 0 || loadState == 3) {
            vm.loadNextPage()
        }
    }

    private fun setupList() {
        val recycler = binding.rvHomeContent
        val manager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        layoutManager = manager
        recycler.layoutManager = manager
        recycler.adapter = adapter
        recycler.addItemDecoration(WidgetSpacingDecoration(requireContext(), adapter))
        // This copies listener's value at setup time, so assigning listener afterwards does not
        // reach the adapter.
        adapter.onCategoryClick = listener
        adapter.onDetailClick = { if (isActivityAlive) vm.showUnlockDialog(requireActivity(), it) }
        binding.refresh.setOnLoadMoreListener { vm.loadNextPage() }
        binding.rvHomeContent.setOnScrollListener(ScrollListener(manager, this@WidgetHomeFragment))
        binding.startLoadingAnimation()
        // 监听数据变化，数据加载完成后上报可见 item
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                reportAfterLayout(binding.rvHomeContent, manager, adapter.items)
            }
        })
    }

    private fun RefreshListBinding.startLoadingAnimation() {
        (image.drawable as AnimationDrawable).start()
    }

    /**
     * Observers are registered before the first load so that its first emissions are seen.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel()
        vm.loadFirstPage()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setupRetry()
        return binding.root
    }

    private fun loadMoreIfNeeded(dy: Int) {
        // If the layout manager is missing, this falls back to 0, and the lastVisible > 0 check
        // then skips loading.
        val lastVisible = layoutManager?.findLastVisibleItemPosition() ?: 0
        val totalCount = adapter.itemCount
        val remaining = totalCount - lastVisible
        // Example: with 20 items and item 16 last visible, remaining is 4, which is within 1..5,
        // so the next page is requested while scrolling down (dy > 0).
        if (lastVisible > 0 && dy > 0 && remaining in 1..<6) ensureDataAvailability()
    }

    private fun observeViewModel() {
        vm.apply {
            isLoading.observe(viewLifecycleOwner) { show ->
                if (!isActivityAlive) return@observe
                if (show) loadingOverlay.show(binding.root) else loadingOverlay.hide()
            }
            pageState.observe(viewLifecycleOwner) { binding.errorPage.root.state = it }
            
            // 加载更多的新数据
            items.observe(viewLifecycleOwner) { list ->
                val isInitial = loaded
                viewLifecycleOwner.lifecycleScope.launch {
                    // 使用 prepareAdList 插入原生广告
                    val adItems = NativeAdListBuilder.prepareAdList(
                        ArrayList(list),
                        1,
                        page,
                        "widget",
                        isInitial
                    )
                    adapter.updateData(adItems)
                }
            }

            // 监听加载状态，更新 Footer
            loadMoreState.observe(viewLifecycleOwner) { state ->
                when (state) {
                    0 -> binding.refresh.finishLoadMore()
                    // State 2 marks that there is no more data and appends a footer item to the
                    // adapter.
                    2 -> {
                        binding.refresh.finishLoadMoreWithNoMoreData()
                        adapter.addFooter()
                    }
                    3 -> binding.refresh.finishLoadMore()
                    else -> {}
                }
            }
            addingState.observe(viewLifecycleOwner) { adding ->
                if (adding) loadingDialog.show() else loadingDialog.dismiss()
            }
        }
    }

    private class ScrollListener(
        private val manager: LinearLayoutManager,
        private val fragment: WidgetHomeFragment
    ) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Visible ads are loaded whenever scrolling is idle or dragging, but not while a fling
            // is settling.
            if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                WallpaperListFragment.loadVisibleAds(recyclerView, manager, fragment.adapter)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            fragment.loadMoreIfNeeded(dy)
            // 上报可见 item
            if (dy != 0) {
                fragment.reportVisible(manager, fragment.adapter.items, dy > 0, false)
            }
        }
    }

}
