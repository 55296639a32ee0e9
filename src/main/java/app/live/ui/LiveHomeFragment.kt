/*
 * Shows live wallpaper categories as pages of a ViewPager2 with a tab indicator above, fed by the
 * LiveViewModel shared at activity scope. The pager, indicator and adapter are wired while the
 * view is created. onViewCreated then observes the category and count LiveData and starts a load.
 * Each load resets tracked and posts a delayed check, which shows the tracker only if no observer
 * has fired by then. The categories list is the state that both the tab title factory and
 * onCategorySelected read, so it is replaced before the navigator and pager adapter are told to
 * refresh.
 */
package app.live.ui

import valrovio.Tracker
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperCate
import com.selsator.livewallpaper.component.common.networkerror.NetworkType
import com.selsator.livewallpaper.component.live.LiveViewModel
import com.selsator.livewallpaper.utils.ThreadUtils
import app.databinding.PagerIndicatorBinding
import net.lucode.hackware.magicindicator.ViewPagerHelper as IndicatorHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import app.sort.TabTitleFactory
import app.sort.TrackedScreen
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator as CategoryNavigator
import app.viewmodel.ContentListener

class LiveHomeFragment : TrackedScreen() {

    /**
     * Scoped to the activity, so other screens of that activity get this same instance; being
     * lazy, it is first touched in onCreate, after attachment.
     */
    private val liveViewModel: LiveViewModel by lazy {
        ViewModelProvider(requireActivity()).get(LiveViewModel::class.java)
    }
    /**
     * Inflated once with no parent and kept, so every onCreateView call returns the same root.
     */
    private val binding: PagerIndicatorBinding by lazy {
        PagerIndicatorBinding.inflate(LayoutInflater.from(requireContext()))
    }
    private val navigator: CategoryNavigator by lazy {
        CategoryNavigator(requireContext())
    }
    private val pagerAdapter by lazy {
        HomePagerAdapter(requireActivity(), childFragmentManager)
    }

    private var listener: ContentListener? = null
    private var categories: List<BlueskyWallpaperCate> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setupPager()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLiveData()
        refreshPage()
    }

    /**
     * Reloads only while the included status view reports isNormal; in the error state the retry
     * listener set in observeLiveData does the reloading.
     */
    override fun onNetworkChange(type: NetworkType) {
        if (binding.included.root.isNormal) {
            refreshPage()
            // message is built but not logged
            "onNetworkChange=${type.name}"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading starts before any view exists; showPage calls startLoadLoop again on each
        // refresh.
        liveViewModel.startLoadLoop()
    }

    /**
     * The listener hears of the change before the superclass does, with hidden passed through
     * unchanged.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        listener?.onVisibilityChanged(hidden)
        super.onHiddenChanged(hidden)
    }

    fun setContentListener(listener: ContentListener) {
        this.listener = listener
    }

    private fun refreshPage() {
        showPage()
    }

    private fun observeLiveData() {
        liveViewModel.cateListLiveData.observe(viewLifecycleOwner) { list ->
            onCategoryFetchFinished()
            // A null list becomes empty, which gives zero tabs; categories must be replaced before
            // notifyDataSetChanged so getCount and getTitle read the new list.
            categories = list ?: emptyList()
            navigator.adapter.notifyDataSetChanged()
            pagerAdapter.setTabItems(categories)
            binding.included.root.showNormal()
            scrollToFirstTab()
        }

        // Any emission here is handled as a failure: the tracker is stopped and the error view
        // shown, and its retry reloads with no delay.
        liveViewModel.countLiveData.observe(viewLifecycleOwner) {
            onCategoryFetchFinished()
            binding.included.root.showError()
            binding.included.root.setRetryClickListener { showPage(false) }
        }
    }

    private fun onCategoryFetchFinished() {
        // Setting tracked keeps a pending post from showing the tracker; elapsed is milliseconds
        // since showPage began, or -1 when sessionId is null.
        tracked = true
        tracker.hide()
        val elapsed = sessionId?.let { System.currentTimeMillis() - it } ?: -1L
        // message is built but not logged
        " [fetchCategoryFinish] cost time=$elapsed"
    }

    private fun onCategorySelected(position: Int) {
        // The index is published even when out of range, but tracking with the category cid
        // happens only for a valid index; with 3 categories, position 3 is published and not
        // tracked.
        liveViewModel.wallpaperLiveData.value = position
        if (position in categories.indices) {
            Tracker.track(1, categories[position].cid)
        }
    }

    private fun scrollToFirstTab() {
        scrollToTab(0)
    }

    private fun scrollToTab(position: Int) {
        binding.pager.setCurrentItem(position, false)
    }

    private fun setupPager() {
        setupViewPager()
    }

    private fun setupViewPager() {
        setupIndicator()
        binding.pager.adapter = pagerAdapter
        // Every selection, whether from a swipe, a tab tap or scrollToTab, reaches
        // onCategorySelected through this callback.
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = onCategorySelected(position)
        })
    }

    private fun setupIndicator() {
        val indicator: MagicIndicator = binding.indicator
        val pager: ViewPager2 = binding.pager
        navigator.adapter = createPagerAdapter(pager)
        indicator.navigator = navigator
        // Binding makes the indicator follow the pager's scrolling; tab taps come back through
        // onItemSelected.
        IndicatorHelper.bind(indicator, binding.pager)
    }

    private fun createPagerAdapter(viewPager: ViewPager2): TabTitleFactory {
        return object : TabTitleFactory() {
            override fun getCount() = categories.size

            override fun getTitle(context: Context, position: Int): String {
                // Out-of-range positions get an empty title, and an empty cname falls back to the
                // popular string.
                return if (position in categories.indices) {
                    val cate = categories[position]
                    if (cate.cname.isEmpty()) {
                        getString(R.string.popular)
                    }
                    cate.cname.ifEmpty { getString(R.string.popular) }
                } else {
                    ""
                }
            }

            override fun onItemSelected(position: Int) {
                viewPager.setCurrentItem(position, false)
            }
        }
    }

    private fun showPage(delay: Boolean = true) {
        // A fresh session is started and tracked is reset, so the tracker appears only if no
        // result arrives before the post runs.
        sessionId = System.currentTimeMillis()
        tracked = false
        // Retry passes false, so the check runs on the next main-thread turn; other loads wait
        // 1000 ms.
        ThreadUtils.postToMainDelayed(if (delay) 1000L else 0L) {
            if (!tracked) {
                tracker.show(binding.root)
            }
        }
        // Resetting to normal clears an earlier error view before loading starts.
        binding.included.root.showNormal()
        liveViewModel.startLoadLoop()
    }
}
