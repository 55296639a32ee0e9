/*
 * Shows theme categories as tabs above a pager of per-category lists. onCreateView first fills the
 * shared categories list with defaults, so the tabs have titles before any load finishes. It then
 * wires the tab navigator to the pager, starts observing the view model, and asks it to load. Each
 * emission replaces the list, refreshes the tabs and the pager adapter, then jumps to a pending
 * category or to the first tab. Page changes are tracked by category, and a network change reloads
 * only while no categories have arrived.
 */
package app.theme.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import valrovio.Tracker
import app.databinding.TabPagerBinding
import app.sort.TabTitleFactory
import app.sort.TrackedScreen
import app.theme.ThemeViewModel
import com.selsator.livewallpaper.component.common.networkerror.NetworkType
import com.selsator.livewallpaper.component.theme.data.BlueskyThemeCategory
import net.lucode.hackware.magicindicator.ViewPagerHelper as IndicatorHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator as CategoryNavigator

class ThemePagerFragment : TrackedScreen() {

    /**
     * Inflated without a parent and created once per fragment instance, so every onCreateView
     * returns this same root.
     */
    private val binding by lazy {
        TabPagerBinding.inflate(LayoutInflater.from(context))
    }
    private val navigator by lazy {
        CategoryNavigator(requireContext())
    }
    private val viewModel by lazy {
        ViewModelProvider(this).get(ThemeViewModel::class.java)
    }
    /**
     * Read directly by the tab factory, while the pager adapter keeps its own copy; mutate it
     * before notifying either one.
     */
    private var categories = mutableListOf<BlueskyThemeCategory>()

    private val pagerAdapter by lazy {
        ThemePagerAdapter(requireActivity(), childFragmentManager)
    }

    private val tabAdapter: TabTitleFactory by lazy {
        object : TabTitleFactory() {
            override fun getCount(): Int {
                return categories.size
            }

            override fun getTitle(context: Context, position: Int): String {
                return categories[position].name
            }

            override fun onItemSelected(position: Int) {
                binding.pager.setCurrentItem(position, false)
            }
        }
    }

    /**
     * Holds a category name to select once a loaded list contains it; it is cleared when a match
     * is found.
     */
    private var pendingSelection: String? = null

    companion object {
        private val TAG = ThemePagerFragment::class.java.simpleName
    }

    private fun trackCategory(position: Int) {
        // Guards against page callbacks that arrive for a position the current list no longer has.
        if (position >= 0 && position < categories.size) {
            // Sends the category id, not its display name.
            val categoryName = categories[position].id
            Tracker.track(3, categoryName)
        }
    }

    private fun loadCategories() {
        viewModel.retryLoadCategories()
    }

    private fun selectFirstTab() {
        selectTab(0)
    }

    override fun onNetworkChange(type: NetworkType) {
        // The enum comparison follows declaration order, so every type declared after NONE counts
        // as connected.
        if (viewModel.categoriesLiveData.value == null && type > NetworkType.NONE) {//Retry when the network is connected and the data is empty
            loadCategories()
        }
    }

    private fun setupViews() {
        setupViewPager()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Defaults must be added before the views are wired, so the navigator starts with titles.
        // Observing comes last because it also triggers the load.
        loadCachedCategories()
        setupViews()
        observeCategories()
        return binding.root
    }

    private fun loadCachedCategories() {
        categories.addAll(ThemeViewModel.defaultCategories(context))
    }

    private fun setupViewPager() {
        setupIndicator()
        // Keeps one page on each side of the current one alive.
        binding.pager.offscreenPageLimit = 1
        binding.pager.adapter = pagerAdapter
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                trackCategory(position)
            }
        })
    }

    private fun setupIndicator() {
        val indicator = binding.tabIndicator
        navigator.adapter = tabAdapter
        indicator.navigator = navigator
        IndicatorHelper.bind(indicator, binding.pager)
    }

    private fun observeCategories() {
        viewModel.categoriesLiveData.observe(viewLifecycleOwner) { array ->
            categories.clear()
            if (array != null) {
                categories.addAll(array.toList())
            }
            // The tabs are refreshed before the pager, both from the same freshly filled list.
            navigator.adapter.notifyDataSetChanged()
            // The adapter copies the list, so later edits to categories do not reach the pager
            // until this is called again.
            pagerAdapter.setCategories(categories)

            if (pendingSelection != null) {
                selectCategory(pendingSelection)
            } else {
                selectFirstTab()
            }
        }
        // The load is requested after the observer is registered, so its result is delivered to
        // that observer.
        loadCategories()
    }

    private fun selectCategory(category: String?) {
        if (category == null) {
            return
        }
        // Matches on display name, and the first match wins when names repeat.
        val index = categories.indexOfFirst { it.name == category }
        if (index != -1) {
            selectTab(index)
            pendingSelection = null
        } else {
            // A category not found yet stays pending, so a later emission can select it.
            pendingSelection = category
        }
    }

    private fun selectTab(index: Int) {
        // Switches without smooth scrolling. ViewPager2 clamps the index to the item range and
        // does nothing when the adapter is empty, so selecting index 0 on an empty list is a
        // no-op.
        binding.pager.setCurrentItem(index, false)
    }
}
