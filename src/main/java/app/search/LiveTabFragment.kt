/*
 * Shows the live wallpaper results of the current search keyword in a grid with pull-to-refresh
 * and load-more. The keyword comes from the activity-scoped SearchKeywordModel, and each non-null
 * value triggers loadContent, which asks the fragment's LiveSearchViewModel for the first page;
 * loadMore asks it for the next. Both callbacks return early once the fragment is no longer added,
 * then update the adapter, the refresh layout and the error page. Tapping a live wallpaper opens
 * its preview through the view model with the cell's row and column.
 */
package app.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.RefreshListBinding
import app.keyword.SearchKeywordModel
import app.live.ui.WallpaperListAdapter
import app.network.NetworkErrorView
import app.sort.DataCallback
import app.viewmodel.LiveWallpaperViewModel
import app.wallpaper.ui.WallpaperListFragment
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.search.LiveSearchViewModel
import image.ImageLoader
import loading.LoadingOverlay
import valrovio.SearchEvents
import zenvolin.DrawableIds

/**
 * 搜索结果的动态壁纸 Tab (tab 0 of [SearchPagerAdapter]): the live wallpapers found for the keyword
 * of the activity's [SearchKeywordModel], paged by [LiveSearchViewModel].
 */
class LiveTabFragment : WallpaperListFragment() {

    /**
     * Scoped to this fragment, so each tab instance keeps its own result state; the keyword model
     * below is scoped to the activity and so shared with the search box.
     */
    private val searchViewModel by lazy { ViewModelProvider(this)[LiveSearchViewModel::class.java] }

    private val keywordModel by lazy { ViewModelProvider(requireActivity())[SearchKeywordModel::class.java] }

    private val viewBinding by lazy { RefreshListBinding.inflate(layoutInflater) }

    private val loadingView = LoadingOverlay()

    private val adapter by lazy {
        WallpaperListAdapter(this, CATEGORY) { url: String, imageView: ImageView, bgImageView: ImageView ->
            val placeholder = DrawableIds.randomPrimaryDrawableId()
            bgImageView.setImageResource(placeholder)
            imageView.setImageResource(placeholder)
            ImageLoader.loadWithCorners(
                url, imageView, placeholder, placeholder,
                imageView.context.resources.getDimensionPixelOffset(R.dimen.item_corner_radius)
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The span count comes from LiveWallpaperViewModel.layoutMode.
        viewBinding.rvHomeContent.layoutManager = GridLayoutManager(context, LiveWallpaperViewModel.layoutMode)
        viewBinding.rvHomeContent.adapter = adapter
        viewBinding.rvHomeContent.itemAnimator = null
        adapter.setOnItemClickListener { _, position, data -> openPreview(position, data) }
        // A refresh keeps the current list, and a failure then shows only a toast.
        viewBinding.refresh.setOnRefreshListener { loadContent(keepList = true) }
        viewBinding.refresh.setOnLoadMoreListener { loadMore() }
        // A new keyword from the search box reloads the list and reports the search.
        keywordModel.keyword.observe(viewLifecycleOwner) { if (it != null) loadContent() }
        return viewBinding.root
    }

    private fun loadContent(keepList: Boolean = false) {
        // A first or new search clears the list and shows the overlay; a refresh relies on the
        // refresh header instead.
        if (!keepList) {
            viewBinding.errorPage.root.showNormal()
            adapter.setData(emptyList())
            loadingView.show(viewBinding.root)
        }
        val keyword = keywordModel.keyword.value ?: ""
        searchViewModel.loadCategory(CATEGORY, 0, searchViewModel.sortType, keyword, object : DataCallback {
            override fun onSuccess(data: ArrayList<*>) {
                // The request can finish after the fragment is detached, and its views are then
                // left alone.
                if (!isAdded) return
                loadingView.hide()
                viewBinding.refresh.finishRefresh()
                adapter.setData(data.filterIsInstance<BlueskyCommonData>())
                // An empty result shows the no-data page.
                if (adapter.items.isEmpty()) viewBinding.errorPage.root.showNoData() else viewBinding.errorPage.root.showNormal()
                SearchEvents.reportInappSearch(2, keyword, searchViewModel.count)
            }

            override fun onError(code: Int) {
                if (!isAdded) return
                loadingView.hide()
                viewBinding.refresh.finishRefresh()
                if (keepList) {
                    NetworkErrorView.showErrorToast(code)
                    return
                }
                viewBinding.errorPage.root.showError()
                // Retry runs a full load again, clearing the list.
                viewBinding.errorPage.root.setRetryClickListener { loadContent() }
            }
        })
    }

    private fun loadMore() {
        searchViewModel.loadMore(CATEGORY, 0, searchViewModel.sortType, object : DataCallback {
            override fun onSuccess(data: ArrayList<*>) {
                if (!isAdded) return
                adapter.setData(data.filterIsInstance<BlueskyCommonData>())
                viewBinding.refresh.finishLoadMore()
            }

            override fun onError(code: Int) {
                if (!isAdded) return
                viewBinding.refresh.finishLoadMore()
                NetworkErrorView.showErrorToast(code)
            }
        })
    }

    /**
     * Position 5 passes row 5 / 2 = 2 and column 5 % 2 = 1; a null cpack or s_data goes as an
     * empty string.
     */
    private fun openPreview(position: Int, data: BlueskyCommonData) {
        val activity = activity ?: return
        // Only live wallpapers open a preview, and not once the activity is destroyed.
        if (data !is BlueskyLiveWallpaper || activity.isDestroyed) return
        // Two columns: row and column of the clicked cell, as the other list tabs report them.
        searchViewModel.openPreview(
            activity, CATEGORY, data.wallpaper_id, data.ptype, data.wtype,
            data.cpack ?: "", data.s_data ?: "", position / 2, position % 2
        )
    }

    companion object {
        /** The one result list the view model keeps for this tab. */
        private const val CATEGORY = 0
    }
}
