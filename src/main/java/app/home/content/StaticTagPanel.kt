/*
 * Builds a horizontal tag strip and a sort control for one category, backed by an activity-scoped
 * StaticViewModel. createView must be called first: it wires the list and click listeners, then
 * observes the category list and list index so the tags are rebuilt whenever either changes. Tag
 * clicks store the tag id and notify onTagSelected, and sort choices go to sortOverrides and
 * onSortChanged.
 */
package app.home.content

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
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
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperCate
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperTag
import com.selsator.livewallpaper.component.static_.StaticViewModel
import com.selsator.livewallpaper.utils.AppUtils

/**
 * Helper encapsulating tag RecyclerView and sort popup logic for static fragment.
 */
class StaticTagPanel(
    private val ownerFragment: Fragment,
    private val cateIndex: Int
) {

    /**
     * Scoped to the activity, so fragments of the same activity share one instance. Reading it
     * before the fragment is attached throws.
     */
    private val viewModel: StaticViewModel by lazy {
        ViewModelProvider(ownerFragment.requireActivity()).get(StaticViewModel::class.java)
    }

    private val sortMenuHelper = SortPopupMenu()
    private val binding: RecyclerPageBinding by lazy {
        RecyclerPageBinding.inflate(LayoutInflater.from(ownerFragment.requireContext()))
    }

    private val adapter: TagAdapter by lazy {
        TagAdapter(
            ownerFragment.requireContext(),
            cateIndex,
            object : IndexSupplier {
                // Queried on every call, so the adapter sees the view model's current value rather
                // than one captured at construction.
                override fun index(): Int = viewModel.getPageNumber(cateIndex)
            }
        )
    }

    /** Called when a tag is selected */
    var onTagSelected: ((Int) -> Unit)? = null

    /** Called when sort is changed from menu */
    var onSortChanged: ((Int) -> Unit)? = null

    fun createView(): View {
        setupViews()
        observeData()
        return binding.root
    }

    private fun observeData() {
        // Only full data-set changes are watched. An empty tag list hides the whole panel with
        // GONE, and any tag shows it again.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                if (adapter.itemCount > 0) binding.root.setVisibility(View.VISIBLE)
                else binding.root.setVisibility(View.GONE)
            }
        })
        // Both sources feed updateTags, so the tags are rebuilt from whichever changes. The
        // fragment's lifecycle stops delivery once it is destroyed.
        viewModel.cateListLiveData.observe(ownerFragment, Observer<Any?> { updateTags() })
        viewModel.listLiveData.observe(ownerFragment, Observer<Any?> { updateTags() })
    }

    private fun setupViews() {
        val manager = LinearLayoutManager(ownerFragment.requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.setLayoutManager(manager)
        val spacing = ownerFragment.resources.getDimensionPixelOffset(R.dimen.tag_spacing)
        val decoration = SpacingDecoration(spacing)
        binding.recyclerView.addItemDecoration(decoration)
        binding.recyclerView.setAdapter(adapter)
        binding.emptyText.setOnClickListener { showSortMenu() }
        binding.arrow.setOnClickListener { showSortMenu() }
        adapter.setOnItemClickListener { _view: View?, _pos: Int, _obj: Any? ->
            onTagClick(_view!!, _pos, (_obj as BlueskyWallpaperTag))
        }
        binding.footer.text =
            if (viewModel.getSortType(cateIndex) == 1) ownerFragment.getString(R.string.popular)
            else ownerFragment.getString(R.string.popular)
    }

    private fun showSortMenu() {
        // A stored override wins. Otherwise the menu opens on defaultSortOption, which depends on
        // the view model's sort type for this category.
        val option = viewModel.sortOverrides.get(cateIndex) ?: defaultSortOption()
        sortMenuHelper.show(binding.emptyText, option) { optionChosen: SortItem ->
            binding.footer.text =
                if (optionChosen.sortType == 1) ownerFragment.getString(R.string.popular)
                else if (optionChosen.sortType == 1) ownerFragment.getString(R.string.popular)
                else ownerFragment.getString(R.string.popular)
            // Saved before onSortChanged fires, so a reload it triggers that reads sortOverrides,
            // as EvviNiaLoader.loadFirstPage does, sees the new choice.
            viewModel.sortOverrides.put(cateIndex, optionChosen)
            onSortChanged?.invoke(optionChosen.sortType)
            // Log sort event
            if (optionChosen.sortType == 1) logEvent(16)
            else if (optionChosen.sortType == 1) logEvent(17)
        }
    }

    private fun updateTags() {
        // listLiveData serves as the category index and defaults to 0 when unset. A missing
        // category list or a category without tags yields an empty list, which hides the panel. An
        // index past the list's end throws.
        val categories = viewModel.cateListLiveData.value as List<BlueskyWallpaperCate>?
        val category = categories?.get(viewModel.listLiveData.value ?: 0)
        val tagSet = category?.tags?.toList() ?: emptyList()
        val tagList = ArrayList<BlueskyWallpaperTag>()
        tagList.addAll(tagSet)
        adapter.setItems(tagList)
    }

    private fun onTagClick(view: View, position: Int, tag: BlueskyWallpaperTag) {
        // The tag id is stored and reported only after a list index has been published, but
        // onTagChosen runs either way.
        if (viewModel.listLiveData.value != null) {
            viewModel.pageNumbers.put(cateIndex, tag.tid)
            onTagSelected?.invoke(tag.tid)
            adapter.notifyDataSetChanged()
        }
        onTagChosen(tag.tid)
    }

    /** Hook run after a tag click; does nothing here. */
    fun onTagChosen(tagId: Int) {}

    private fun defaultSortOption(): SortItem {
        return if (viewModel.getSortType(cateIndex) == 1) {
            SortItem(0, 1, AppUtils.getContext().getString(R.string.popular))
        } else {
            SortItem(1, 1, AppUtils.getContext().getString(R.string.popular))
        }
    }

    private fun logEvent(actionId: Int) {
        // Passes the action id and this category's page number to the stats helper. The other
        // arguments are fixed.
        ImageStatsHelper.buildPicParams(2, actionId, 0, 0, 0, 0, viewModel.getPageNumber(cateIndex), 0, 0, 0, "")
    }
}
