/*
 * Builds the horizontal tag strip and sort menu for one category page, keyed by categoryIndex.
 * State lives in the LiveViewModel scoped to the activity, so the other pages of that activity
 * share it. createView wires the list, click handlers and LiveData observers. After that, each
 * change to the category list or to the selected category rebuilds the tags. Tag taps and sort
 * choices are stored in view-model maps under categoryIndex and passed on through the two
 * callbacks.
 */
package app.live.ui

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.IndexSupplier
import app.adapter.TagAdapter
import app.databinding.RecyclerPageBinding
import app.decoration.SpacingItemDecoration as SpacingDecoration
import app.sort.SortItem
import app.sort.SortPopupMenu
import app.stats.ImageStatsHelper
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperTag
import com.selsator.livewallpaper.component.live.LiveViewModel
import com.selsator.livewallpaper.utils.AppUtils

class LiveTabsPresenter(
    private val ownerFragment: Fragment, private val categoryIndex: Int
) {
    /**
     * Getting the model from the activity gives every presenter in that activity the same
     * instance, so the per-category maps are shared.
     */
    private val viewModel: LiveViewModel by lazy {
        ViewModelProvider(ownerFragment.requireActivity()).get(
            LiveViewModel::class.java
        )
    }
    /**
     * Inflated on first access, which needs the fragment to be attached at that point.
     */
    private val viewBinding: RecyclerPageBinding by lazy {
        RecyclerPageBinding.inflate(LayoutInflater.from(ownerFragment.requireContext()))
    }
    private val adapter: TagAdapter by lazy {
        // The supplier lets the adapter read the current value from the view model whenever it
        // asks, rather than a copy taken at construction.
        TagAdapter(ownerFragment.requireContext(), categoryIndex, SelectedSortProvider(this))
    }
    private val sortMenu = SortPopupMenu()
    /**
     * Both callbacks are optional; with null, the change is stored in the view model but nobody is
     * told.
     */
    var onTagSelected: ((Int) -> Unit)? = null
    var onSortSelected: ((Int) -> Unit)? = null

    /**
     * Each call adds another item decoration and another set of observers, so call it only once
     * per presenter.
     */
    fun createView(): View {
        setupViews()
        observeData()
        return viewBinding.root
    }

    private fun setupViews() {
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(
            ownerFragment.requireContext(), LinearLayoutManager.HORIZONTAL, false
        )
        val spacing = ownerFragment.resources.getDimensionPixelOffset(R.dimen.tag_item_spacing)
        viewBinding.recyclerView.addItemDecoration(SpacingDecoration(spacing))
        viewBinding.recyclerView.adapter = adapter
        viewBinding.emptyText.setOnClickListener { showSortMenu() }
        viewBinding.arrow.setOnClickListener { showSortMenu() }
        adapter.setOnItemClickListener { _, _, tag -> onTagClicked(tag as BlueskyWallpaperTag) }
        viewBinding.footer.text = if (viewModel.getSortType(categoryIndex) == 1) ownerFragment.getString(
            R.string.popular
        ) else ownerFragment.getString(R.string.popular)
    }

    private fun onTagClicked(tag: BlueskyWallpaperTag) {
        // The selection is stored and announced only once a category has been chosen; with no
        // chosen category the tap changes nothing.
        if (viewModel.wallpaperLiveData.value != null) {
            viewModel.totalCountMap[categoryIndex] = tag.tid
            onTagSelected?.invoke(tag.tid)
            // Redraws every item so the adapter can pick up the new value through its index
            // supplier.
            adapter.notifyDataSetChanged()
        }
        onTagChanged(tag.tid)
    }

    // Intentionally does nothing.
    private fun onTagChanged(tid: Int) {
    }

    private fun observeData() {
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                // Hides the whole strip when the category has no tags, and shows it again once
                // tags arrive.
                viewBinding.root.visibility =
                    if (adapter.itemCount > 0) View.VISIBLE else View.GONE
            }
        })
        // Both observers follow the fragment lifecycle, so updates stop when the fragment is
        // destroyed.
        viewModel.cateListLiveData.observe(ownerFragment, { onCategoriesChanged() })
        viewModel.wallpaperLiveData.observe(ownerFragment, { onCategoriesChanged() })
    }

    private fun onCategoriesChanged() {
        refreshTagList()
    }

    private fun refreshTagList() {
        // The selected category position picks the entry, with 0 used when none is set. A value of
        // 2 takes the third category. A null list gives no category and so an empty strip.
        val category = viewModel.cateListLiveData.value?.get(viewModel.wallpaperLiveData.value ?: 0)
        val list = ArrayList<BlueskyWallpaperTag>()
        // Null tags become an empty list, so the adapter always gets a fresh non-null list.
        list.addAll(category?.tags?.toList() ?: emptyList())
        adapter.setData(list)
    }

    private fun showSortMenu() {
        // Reuses the sort item saved for this category. Otherwise it builds a default from the
        // view model's sort type.
        val current = viewModel.sortTypeMap[categoryIndex] ?: createDefaultSort()
        sortMenu.show(viewBinding.emptyText, current) { selected ->
            viewBinding.footer.text = when (selected.sortType) {
                1 -> ownerFragment.getString(R.string.popular)
                1 -> ownerFragment.getString(R.string.popular)
                else -> ownerFragment.getString(R.string.popular)
            }
            // Saving the choice makes the menu show it the next time it opens.
            viewModel.sortTypeMap[categoryIndex] = selected
            onSortSelected?.invoke(selected.sortType)
            when (selected.sortType) {
                1 -> reportSort(16)
                1 -> reportSort(17)
            }
        }
    }

    private fun reportSort(index: Int) {
        reportEvent(index)
    }

    private fun reportEvent(param3: Int) {
        ImageStatsHelper.buildPicParams(
            1,
            param3,
            viewModel.getTotalCount(categoryIndex)
        )
    }

    /**
     * The first SortItem argument is 0 when the sort type is 1, and 1 otherwise.
     */
    private fun createDefaultSort(): SortItem {
        return if (viewModel.getSortType(categoryIndex) == 1) {
            SortItem(
                0,
                1,
                AppUtils.getContext().getString(R.string.popular)
            )
        } else {
            SortItem(
                1,
                1,
                AppUtils.getContext().getString(R.string.popular)
            )
        }
    }

    /**
     * Reads the count from the view model on each call, so the adapter always sees the latest
     * state for this category.
     */
    internal class SelectedSortProvider(private val presenter: LiveTabsPresenter) :
        IndexSupplier {
        override fun index(): Int {
            return presenter.viewModel.getTotalCount(presenter.categoryIndex)
        }
    }
}
