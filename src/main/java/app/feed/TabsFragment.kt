/*
 * Builds a tab strip over a pager. A title adapter creates one title view per pager page, and each
 * title shows a count read from an activity-scoped FeedViewModel. Setup runs in onAttach, where
 * the binding is inflated and the indicator, navigator and pager are wired together; onCreateView
 * only returns that same root. The pager adapter's mode is copied from currentTab once, while
 * every title view built later reads currentTab again for its count query. Selecting a tab bolds
 * its title, and tapping a title jumps the pager to that page.
 */
package app.feed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator as CategoryNavigator
import com.selsator.livewallpaper.R
import app.databinding.PagerIndicatorBinding as TabsBinding
import net.lucode.hackware.magicindicator.ViewPagerHelper as IndicatorHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator as PagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView as PagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter as TitleAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView as TabTitleView
import app.wallpaper.ui.WallpaperListFragment

class TabsFragment : WallpaperListFragment() {

    companion object {}

    /**
     * Inflated on first access, which happens in setupTabs during onAttach; onCreateView later
     * returns this same root, so the views are built once per fragment instance.
     */
    private val binding by lazy { TabsBinding.inflate(layoutInflater) }
    private val navigator by lazy { CategoryNavigator(requireContext()) }
    private val pagerAdapter by lazy {
        MinePagerAdapter(childFragmentManager, lifecycle).also { it.mode = currentTab }
    }
    /**
     * Scoped to the activity, so fragments of the same activity share this instance.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity())[FeedViewModel::class.java] }
    private val tabAdapter by lazy { TabPagerAdapter() }

    private var currentTab = 1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setupTabs()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    private fun setupTabs() {
        binding.indicator.apply {
            // The title adapter is set before the navigator is handed to the indicator, so the
            // navigator has an adapter from the start.
            this@TabsFragment.navigator.adapter = tabAdapter
            setNavigator(this@TabsFragment.navigator)
            // Links the pager's page changes to the indicator so title selection follows the
            // current page.
            IndicatorHelper.bind(this, binding.pager)
        }
        binding.pager.apply {
            adapter = pagerAdapter
            // Keeps two pages on each side of the current one alive.
            offscreenPageLimit = 2
        }
    }

    /**
     * Affects the pager adapter's mode only if called before onAttach, because that mode is copied
     * when setupTabs first builds the adapter; count queries for title views built later use the
     * new value.
     */
    fun updateCurrentTab(currentTab: Int) {
        this.currentTab = currentTab
    }

    private inner class TabPagerAdapter : TitleAdapter() {

        override fun getCount(): Int {
            // One title per pager page, so title indices match page indices.
            return pagerAdapter.itemCount
        }

        override fun getTitleView(context: Context, index: Int): PagerTitleView {
            // Captured once so the click handler and layout listener below use the same pager and
            // indicator.
            val (tabs, indicator, count) = Triple(binding.pager, binding.indicator, getCount())
            val titleView = TabTitleView(context).apply {
                setContentView(R.layout.layout_tab)
                setOnClickListener {
                    // Jumps without a scroll animation.
                    tabs.setCurrentItem(index, false)
                }

                // 指示器完成佈局後再重新套用標題的 LinearLayout 參數
                if (ViewCompat.isLaidOut(indicator).not() || indicator.isLayoutRequested) {
                    indicator.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // Removed first so the listener runs only for the first layout pass
                            // after it was added.
                            v.removeOnLayoutChangeListener(this)
                            layoutParams = layoutParams as LinearLayout.LayoutParams
                        }
                    })
                } else {
                    layoutParams = layoutParams as LinearLayout.LayoutParams
                }
            }

            val tvTitle = titleView.findViewById<TextView>(R.id.tv_title)
            // Until the view model delivers a value, the format argument is filled with the tab
            // count; for example, with 3 tabs each title first shows 3.
            tvTitle.text = context.getString(pagerAdapter.getTitleRes(index), count)

            // The first flag is true only when currentTab is 1, and the second is true for every
            // tab but index 0; with currentTab 1, tab 0 asks countFor(true, false) and tab 2 asks
            // countFor(true, true). The observer follows the fragment's lifecycle, and each call
            // of getTitleView registers a new one.
            viewModel.countFor(currentTab == 1, index != 0).observe(this@TabsFragment) {
                tvTitle.text =
                    context.getString(pagerAdapter.getTitleRes(index), it)
            }
            return titleView.apply {
                // Enter and leave callbacks do nothing; only a completed selection change restyles
                // the title.
                setOnPagerTitleChangeListener(object : TabTitleView.OnPagerTitleChangeListener {
                    override fun onEnter(
                        index: Int,
                        totalCount: Int,
                        leavePercent: Float,
                        leftToRight: Boolean
                    ) {
                    }

                    override fun onLeave(
                        index: Int,
                        totalCount: Int,
                        leavePercent: Float,
                        leftToRight: Boolean
                    ) {
                    }

                    override fun onSelected(index: Int, totalCount: Int) {
                        // isSelected drives any state-list color on the title, and fake bold
                        // thickens the glyphs without a bold typeface.
                        tvTitle.isSelected = true
                        tvTitle.paint.isFakeBoldText = true
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        tvTitle.isSelected = false
                        tvTitle.paint.isFakeBoldText = false
                    }
                })
            }
        }

        /**
         * No indicator drawable is drawn, so selection shows only through the title styling.
         */
        override fun getIndicator(context: Context): PagerIndicator? {
            return null
        }
    }
}
