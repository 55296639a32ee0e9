/*
 * Shows widget categories as tabs over a ViewPager2, with one child page per loaded category
 * group. Each category list from the view model is copied into groups, which both the tab adapter
 * and the pager adapter read for counts, titles and pages, so both are notified together after
 * every load. Tapping a tab moves the pager, each selected page reports its group id to Tracker,
 * and the error page's retry reloads categories. Views are wired in onCreateView before observers
 * start in onActivityCreated.
 */
package app.home.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.sort.TabTitleFactory
import app.wallpaper.ui.BaseFragment
import app.databinding.PagerTabsBinding
import app.widget.category.WidgetCategoryViewModel
import app.widget.pager.CategoryFragmentBase
import app.widget.pager.WidgetCategoryRepository
import app.widget.pager.WidgetPager
import net.lucode.hackware.magicindicator.ViewPagerHelper as IndicatorHelper
import com.selsator.livewallpaper.component.widget.home.data.WidgetCategoryGroupBean
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator as CategoryNavigator
import valrovio.Tracker

class CategoryPagerFragment : BaseFragment() {

    /**
     * Inflated on first use in onCreateView with no parent, then reused for every later binding
     * access.
     */
    private val binding by lazy { PagerTabsBinding.inflate(LayoutInflater.from(requireContext())) }
    private val navigatorAdapter by lazy { CategoryTabAdapter() }
    private val magicNavigator by lazy { CategoryNavigator(requireContext()) }
    private val viewModel by lazy { WidgetCategoryViewModel() }
    /**
     * Shared by both adapters and empty until the first load, so both report zero items before
     * then.
     */
    private var groups: List<WidgetCategoryGroupBean> = listOf()
    private val pagerAdapter by lazy { CategoryPagerAdapter(childFragmentManager, lifecycle) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setupViews()
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // viewLifecycleOwner can be used here because onCreateView has already returned the view.
        observeViewModel()
        viewModel.loadCategories()
    }

    private fun setupViews() {
        binding.apply {
            initMagicIndicator()
            setupViewPager()
            setupRetry()
            setupPlaceholder()
        }
    }

    private fun setupPlaceholder() {
    }

    private fun observeViewModel() {
        viewModel.categories.observe(viewLifecycleOwner) { categories ->
            groups = ArrayList(categories)
            pagerAdapter.notifyDataSetChanged()
            navigatorAdapter.notifyDataSetChanged()
        }
        viewModel.pageState.observe(viewLifecycleOwner) {
            // Each pageState value is handed straight to the error page view.
            binding.includedErrorPage.root.state = it
        }
    }

    private fun setupViewPager() {
        binding.viewPager.apply {
            adapter = pagerAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    selectCategory(position)
                }
            })
        }
    }

    private fun initMagicIndicator() {
        binding.indicator.apply {
            magicNavigator.adapter = navigatorAdapter
            navigator = magicNavigator
            // Links the indicator to the pager so its highlighted tab follows page changes.
            IndicatorHelper.bind(this, binding.viewPager)
        }
    }

    private fun setupRetry() {
        binding.includedErrorPage.root.setRetryClickListener {
            viewModel.loadCategories()
        }
    }

    private fun selectCategory(position: Int) {
        // A position outside groups, such as one left over after the list shrank, is ignored and
        // nothing is tracked.
        if (position in groups.indices) {
            Tracker.track(4, groups[position].id)
        }
    }

    inner class CategoryTabAdapter : TabTitleFactory() {

        override fun getCount(): Int = groups.size

        override fun getTitle(context: Context, index: Int): String {
            return groups[index].name
        }

        override fun onItemSelected(position: Int) {
            // Passing false jumps straight to the page without animating through the pages in
            // between.
            binding.viewPager.setCurrentItem(position, false)
        }
    }

    inner class CategoryPagerAdapter(fm: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fm, lifecycle) {

        override fun getItemCount(): Int {
            return groups.size
        }

        override fun createFragment(position: Int): Fragment {
            // position stays below groups.size because getItemCount reports that size.
            val group = groups[position]
            // The group with id 1 gets a WidgetCategoryRepository, and every other group gets a
            // WidgetPager built for that single group.
            val mDataSource: CategoryFragmentBase =
                if (group.id == 1) WidgetCategoryRepository() else WidgetPager(listOf(group))
            val fragment = WidgetHomeFragment()
            fragment.category = group
            fragment.fetcher = mDataSource
            // page takes the group id, not the pager position.
            fragment.page = group.id
            // Moves the pager to the page of the chosen category
            fragment.listener = {
                var index = -1
                for ((i, widgetCategoryGroupBean) in groups.withIndex()) {
                    // The listener searches groups for an id equal to its argument's id. With
                    // group ids [1, 7, 9] and an argument with id 9, index becomes 2 and the pager
                    // moves to the third page. A null argument or an id not in groups leaves index
                    // at -1, so the pager stays where it is.
                    if (it != null && widgetCategoryGroupBean.id == it.id) {
                        index = i
                        break
                    }
                }
                if (index > -1) binding.viewPager.setCurrentItem(index)
            }
            return fragment
        }
    }
}
