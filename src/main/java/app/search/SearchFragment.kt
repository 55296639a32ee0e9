/*
 * Builds a search screen whose tab strip is a navigator fed by the pager adapter. Each tab title
 * is inflated from a layout and labelled through getTabTitle. A title marks its text and indicator
 * views as selected when the pager lands on its page. Clicking a title jumps the pager straight to
 * that page. onCreateView inflates the binding and then calls initViews, which wires the
 * navigator, the indicator and the pager together. The lazy navigator and pager adapter call
 * requireContext or requireActivity, so they must first be used while the fragment is attached.
 */
package app.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.doOnLayout
import app.databinding.SearchBinding
import app.wallpaper.ui.BaseFragment
import net.lucode.hackware.magicindicator.ViewPagerHelper as IndicatorHelper
import com.selsator.livewallpaper.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator as Indicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter as NavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView as TitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator as CategoryNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView as PagerTitleView

class SearchFragment : BaseFragment() {
    /**
     * This is created on first use rather than at construction, because requireContext throws
     * while the fragment is not attached.
     */
    private val navigator: CategoryNavigator by lazy {
        CategoryNavigator(requireContext())
    }
    private val pagerAdapter: SearchPagerAdapter by lazy {
        SearchPagerAdapter(requireActivity(), childFragmentManager)
    }
    private val titleAdapter: NavigatorAdapter by lazy {
        object : NavigatorAdapter() {
            override fun getCount(): Int {
                // The tab count follows the pager adapter, so titles and pages stay one to one.
                return pagerAdapter.itemCount
            }

            override fun getTitleView(context: Context, index: Int): TitleView {
                val titleView = PagerTitleView(context)
                titleView.setContentView(R.layout.layout_search_tab_title)
                titleView.setOnClickListener {
                    // Passing false jumps to the page without the smooth-scroll animation.
                    binding.pager.setCurrentItem(index, false)
                }
                // 指示器完成布局后重新设置标题的布局参数
                binding.magicIndicator.doOnLayout {
                    // The cast throws if the title's parent does not use
                    // LinearLayout.LayoutParams. Assigning the params back makes the title request
                    // a new layout.
                    val layoutParams = titleView.layoutParams as LinearLayout.LayoutParams
                    titleView.layoutParams = layoutParams
                }

                val tvTitle: TextView = titleView.findViewById(R.id.tv_title)
                val indicator: View = titleView.findViewById(R.id.indicator)
                tvTitle.text = pagerAdapter.getTabTitle(context, index)
                // Selection is shown only by toggling isSelected, which the layout's selectors can
                // style. onLeave and onEnter do nothing, so there is no gradual change during a
                // swipe.
                titleView.setOnPagerTitleChangeListener(object : PagerTitleView.OnPagerTitleChangeListener {
                    override fun onSelected(index: Int, totalCount: Int) {
                        tvTitle.isSelected = true
                        indicator.isSelected = true
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        tvTitle.isSelected = false
                        indicator.isSelected = false
                    }

                    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}
                    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
                })
                return titleView
            }

            override fun getIndicator(context: Context): Indicator? {
                // Returning null means there is no shared indicator, and each title shows its own
                // indicator view instead.
                return null
            }
        }
    }

    /**
     * This is set in onCreateView. Any earlier access, including in onDetach when no view was ever
     * created, throws.
     */
    private lateinit var binding: SearchBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SearchBinding.inflate(inflater, container, false)
        initViews()
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // This clears the pager's child views when the fragment detaches.
        binding.pager.removeAllViews()
    }


    private fun initViews() {
        val indicator = binding.magicIndicator
        navigator.setAdapter(titleAdapter)
        indicator.setNavigator(navigator)
        // Binding the indicator to the pager lets swipes update which title is selected.
        IndicatorHelper.bind(indicator, binding.pager)
        binding.pager.adapter = pagerAdapter
    }
}
