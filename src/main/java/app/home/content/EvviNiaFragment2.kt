/*
 * Shows wallpaper categories as tabs over a ViewPager2, with a navigator bound to an indicator.
 * onCreate starts polling the activity-scoped StaticViewModel, onCreateView wires the pager and
 * tabs, and onViewCreated observes the view model's data and then reloads. A category result
 * replaces the list, refreshes the tabs and pages, and jumps to the first tab. Any totalLiveData
 * emission shows an error view whose retry reloads at once. The shared tracked flag and sessionId
 * let a delayed loading view be skipped once data arrives.
 */
package app.home.content

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.sort.TabTitleFactory
import app.sort.TrackedScreen
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperCate
import com.selsator.livewallpaper.common.ui.PageState
import com.selsator.livewallpaper.component.common.networkerror.NetworkType
import com.selsator.livewallpaper.component.static_.StaticViewModel
import com.selsator.livewallpaper.utils.ThreadUtils
import app.databinding.PagerIndicatorBinding
import net.lucode.hackware.magicindicator.ViewPagerHelper as IndicatorHelper
import app.viewmodel.ContentListener
import valrovio.Tracker
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator as CategoryNavigator

/**
 * 静态壁纸页面
 */
class EvviNiaFragment2 : TrackedScreen() {
    /**
     * Obtained from the activity's ViewModelProvider, so other fragments of the same activity get
     * the same instance.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity())[StaticViewModel::class.java]
    }

    private val binding by lazy {
        PagerIndicatorBinding.inflate(LayoutInflater.from(requireContext()))
    }

    private val navigator: CategoryNavigator by lazy {
        CategoryNavigator(requireContext())
    }

    private val pagerAdapter by lazy {
        CategoryPagerAdapter(requireActivity(), childFragmentManager)
    }

    /**
     * Stays empty until the first result, so getCount gives 0 and getTitle gives "" for any index.
     */
    private var categories: List<BlueskyWallpaperCate> = emptyList()

    private var changeListener: ContentListener? = null

    /**
     * Reloads only while the page is not in the error state; in that state the retry button is the
     * reload path.
     */
    override fun onNetworkChange(type: NetworkType) {
        if (binding.included.root.state != PageState.ERROR) {
            loadContent()
            "onNetworkChange=${type.name}"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.startPolling()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        initViews()

        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        changeListener?.onVisibilityChanged(hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeData()

        reload()
    }

    /**
     * Example: with delayed true, a result at 400 ms sets tracked to true, so the check at 1000 ms
     * shows nothing; a result after 1000 ms leaves the loading view up until fetchCategories hides
     * it.
     */
    private fun loadContent(delayed: Boolean = true) {
        sessionId = System.currentTimeMillis()

        tracked = false

        // 延迟显示加载框，数据已返回时不再显示
        ThreadUtils.postToMainDelayed(if (delayed) 1000L else 0) {
            if (!tracked) {
                tracker.show(binding.root)
            }
        }

        binding.included.root.showNormal()

        viewModel.startPolling()
    }

    private fun initViews() {
        setupPagerAndTabs()
    }

    private fun createTabAdapter(viewPager: ViewPager2): TabTitleFactory {
        return object : TabTitleFactory() {
            override fun getCount(): Int = categories.size

            override fun getTitle(context: Context, index: Int): String {
                return when {
                    // An empty cname falls back to the popular string.
                    index in categories.indices -> categories[index].let {
                        it.cname.ifEmpty { getString(R.string.popular) }
                    }
                    else -> ""
                }
            }

            override fun onItemSelected(index: Int) {
                viewPager.setCurrentItem(index, false)
            }
        }
    }

    private fun setupTabs() {
        binding.indicator.apply {
            this@EvviNiaFragment2.navigator.adapter = createTabAdapter(binding.pager)
            setNavigator(this@EvviNiaFragment2.navigator)
        }
        // Keeps the indicator in step with the pager's scrolling and selection.
        IndicatorHelper.bind(binding.indicator, binding.pager)
    }

    private fun setupPagerAndTabs() {
        setupTabs()

        binding.pager.apply {
            adapter = pagerAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Fires for swipes, tab taps and resetToFirstTab alike, so every page change
                // reaches the view model.
                override fun onPageSelected(position: Int) {
                    selectCategory(position)
                }
            })
        }
    }

    fun reload() {
        loadContent()
    }

    private fun selectCategory(index: Int) {
        // Written even when the index is out of range; tracking with event 2 and the cid happens
        // only for a valid index.
        viewModel.listLiveData.value = index

        if (index in categories.indices) {
            Tracker.track(2, categories[index].cid)
        }
    }

    fun resetToFirstTab() {
        selectTab(0)
    }

    private fun selectTab(index: Int) {
        binding.pager.setCurrentItem(index, false)
    }

    /**
     * Called first by both observers, so a pending delayed show is skipped. costTime is -1 without
     * a sessionId; started at 1000 ms and finished at 1350 ms gives 350.
     */
    private fun fetchCategories() {
        tracked = true

        tracker.hide()

        val costTime = if (sessionId == null) -1L else (System.currentTimeMillis() - sessionId!!)
        " [fetchCategoryFinish] cost time=$costTime"
    }

    private fun observeData() {
        viewModel.cateListLiveData.observe(viewLifecycleOwner) {
            fetchCategories()

            // A null list becomes empty; the navigator and pager adapter both get the same list
            // before the first tab is selected.
            categories = it ?: emptyList()
            navigator.adapter.notifyDataSetChanged()
            pagerAdapter.setTabItems(categories)
            binding.included.root.showNormal()

            resetToFirstTab()
        }
        viewModel.totalLiveData.observe(viewLifecycleOwner) {
            fetchCategories()

            binding.included.root.showError()
            binding.included.root.setRetryClickListener {
                // false skips the 1000 ms delay, so the loading view is shown right after retry.
                loadContent(false)
            }
        }
    }

    /**
     * The listener gets the hidden flag from onHiddenChanged before the superclass handles it.
     */
    fun setChangeListener(listener: ContentListener) {
        changeListener = listener
    }
}
