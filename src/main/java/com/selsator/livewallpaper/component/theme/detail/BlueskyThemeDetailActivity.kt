/*
 * Shows a detail screen for one BlueskyDetail, which arrives as a JSON string in the launching
 * intent, as a ViewPager2 of pages with a tab strip above it and a banner ad area. onCreate sets
 * up the title bar, then the pager, then the indicator, and this order matters: setupViewPager
 * hands the detail to the pager adapter, and the tab adapter later reads its page count and titles
 * from that same adapter. Every page selection, whether from a swipe or a tab tap, goes through
 * reportTabClick. Leaving through either back path reports a leave event, and onResume tries to
 * build the banner, which happens once per instance.
 */
package com.selsator.livewallpaper.component.theme.detail

import app.ads.AdError2
import app.ads.AdListener2
import ads.cache.AdManager
import valrovio.IconClickReporter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.wallpaper.ui.BaseActivity
import net.lucode.hackware.magicindicator.ViewPagerHelper as IndicatorHelper
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.adsdk.model.AdObject
import com.selsator.livewallpaper.adsdk.model.BannerAdObject
import com.selsator.livewallpaper.common.report.ThemeClickReporter
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.tool.commonlib.utils.GsonUtils
import app.databinding.IndicatorPagerBinding
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator as IndicatorView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter as TitleAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView as TitleView
import dranotia.ActivityIntentHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.resurl.WidgetDataLoader
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator as CategoryNavigator
import app.themedetail.DetailPagerAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView as TabTitleView

class BlueskyThemeDetailActivity : BaseActivity() {

    private val binding: IndicatorPagerBinding by lazy {
        val inflater = LayoutInflater.from(this)
        IndicatorPagerBinding.inflate(inflater)
    }

    private val pagerAdapter by lazy {
        DetailPagerAdapter(this, supportFragmentManager)
    }

    private val navigator by lazy {
        CategoryNavigator(this)
    }

    private val indicatorAdapter by lazy {
        TabAdapter(this)
    }

    /**
     * Parsed lazily from the "detail_setting" extra on first access and then reused, so every
     * reader sees the same object; setupViewPager requires it to be non-null, while the reporting
     * and banner code also accept null.
     */
    private val detail: BlueskyDetail? by lazy {
        GsonUtils.fromJsonClass(
            intent.getStringExtra("detail_setting"),
            BlueskyDetail::class.java
        )
    }

    /**
     * Public switch read by loadBannerAd; setting it false before a resume keeps the banner from
     * being built.
     */
    var canCreateBannerAd = true

    /**
     * Set before the ad is built, so later onResume calls never build a second banner, even when
     * the first build returned null.
     */
    private var bannerAdCreated = false

    /**
     * Result of AdManager.buildBannerAd; a null result hides the banner container, and the click
     * listener redraws it through this field.
     */
    private var bannerAd: BannerAdObject? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
        scheduleUiReport()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        reportLeaveEvent()
        super.onBackPressed()
    }

    /**
     * Both tasks wait 1 s. The GlobalScope one is not tied to this activity and still runs after
     * it is destroyed, while the lifecycleScope report is cancelled if the activity is destroyed
     * within that second.
     */
    private fun scheduleUiReport() {
        GlobalScope.launch {
            delay(1000)
            WidgetDataLoader.loadCommonDataIfNeed()
        }
        lifecycleScope.launch {
            delay(1000)
            AdManager.reportEvent(this@BlueskyThemeDetailActivity, "on_live_preview_ui_create")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; the guards in loadBannerAd turn it into a one-time build.
        loadBannerAd()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun setupViews() {
        setupTitleBar()
        setupViewPager()
        setupIndicator()
    }

    private fun setupTitleBar() {
        val titleBarView = binding.titleBar
        // Push the content below the title bar once its height is known
        titleBarView.doOnLayout {
            val layoutParams = binding.thirdLayout.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = it.height
            binding.thirdLayout.layoutParams = layoutParams
        }
        titleBarView.setTitleText(getString(R.string.theme_detail_title))
        // The toolbar back icon takes the same reporting path as the system back in onBackPressed.
        titleBarView.setIconButton(::onBackButtonClick, R.mipmap.ic_back)
    }

    private fun setupViewPager() {
        val viewPager = binding.viewPager
        viewPager.adapter = pagerAdapter
        // Keeps one page on each side of the current one in memory.
        viewPager.offscreenPageLimit = 1
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                reportPageSelected(position)
            }
        })
        val blueskyDetail = detail
        // Precondition: the extra must parse to a non-null detail; otherwise the !! throws during
        // onCreate.
        pagerAdapter.setDetail(blueskyDetail!!)
    }

    private fun setupIndicator() {
        val indicatorView = binding.indicator
        navigator.adapter = indicatorAdapter
        indicatorView.navigator = navigator

        // Zero or one page hides the tab strip, but it is still bound to the pager below.
        if (indicatorAdapter.count <= 1) {
            indicatorView.isVisible = false
        }

        // Keeps the navigator's selected tab in step with the pager's scrolling and selection.
        IndicatorHelper.bind(indicatorView, binding.viewPager)
    }

    private fun onBackButtonClick(view: View) {
        reportLeaveEvent()
        finish()
    }

    /**
     * Builds one clickable title per pager page. It holds the activity so it can read the
     * activity's private binding and pagerAdapter, which makes the tab count always equal
     * pagerAdapter.itemCount.
     */
    private class TabAdapter(private val activity: BlueskyThemeDetailActivity) : TitleAdapter() {
        override fun getCount(): Int = activity.pagerAdapter.itemCount

        override fun getIndicator(context: Context): IndicatorView? {
            // Returning null means no indicator line is drawn; the selected tab is shown only
            // through the title text's selected state.
            return null
        }

        override fun getTitleView(context: Context, index: Int): TitleView {
            val titleView: TabTitleView = TabTitleView(context)
            titleView.setContentView(R.layout.item_detail_tab_title)
            titleView.setOnClickListener { view: View -> onTabClick(index, view) }
            val indicatorView = activity.binding.indicator
            // Each tab takes an equal share of the indicator width
            indicatorView.doOnLayout {
                val params = titleView.layoutParams as LinearLayout.LayoutParams
                // Integer split of the strip width, e.g. 1080 px over 3 pages gives 360 px per
                // tab; doOnLayout runs at once if the strip is already laid out.
                params.width = it.width / activity.pagerAdapter.itemCount
                titleView.layoutParams = params
            }
            val titleTv: TextView = titleView.findViewById<TextView>(R.id.tv_tab_title)
            // The tab title comes from the pager adapter, and reportTabClick compares that same
            // text with string resources.
            titleTv.text = activity.pagerAdapter.getTabTitle(context, index)
            titleView.setOnPagerTitleChangeListener(
                object : TabTitleView.OnPagerTitleChangeListener {
                    override fun onEnter(
                        index: Int,
                        totalCount: Int,
                        enterPercent: Float,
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

                    override fun onDeselected(index: Int, totalCount: Int) {
                        titleTv.isSelected = false
                    }

                    // The text view's selected flag tracks the navigator's selection, driven by
                    // the pager through IndicatorHelper.bind.
                    override fun onSelected(index: Int, totalCount: Int) {
                        titleTv.isSelected = true
                    }
                })
            return titleView
        }

        private fun onTabClick(index: Int, view: View) {
            val viewPager = activity.binding.viewPager
            // Jumps without animation; the pager's page-change callback then reports the
            // selection.
            viewPager.setCurrentItem(index, false)
        }
    }

    private fun reportTabClick(position: Int) {
        // Positions outside the adapter's range report nothing.
        if (position < 0 || position >= pagerAdapter.itemCount) {
            return
        }
        val title = pagerAdapter.getTabTitle(this, position)
        // Report type depends on which tab was selected; other tabs are not reported
        val type: Int = when (title) {
            getString(R.string.tab_show_preview) -> {
                33
            }

            getString(R.string.tab_download_preview) -> {
                34
            }

            getString(R.string.tab_appreciate) -> {
                35
            }

            else -> {
                return
            }
        }
        ThemeClickReporter.reportDetailClick(type, detail)
    }

    private fun reportPageSelected(position: Int) {
        reportTabClick(position)
    }

    /**
     * Reports code 9 with the detail only for icon-type details; a null or non-icon detail sends
     * nothing.
     */
    private fun reportLeaveEvent() {
        val blueskyDetail = detail

        if (blueskyDetail != null && blueskyDetail.isIconType) {
            IconClickReporter.reportIconClick(blueskyDetail, 9)
        }

    }

    private fun loadBannerAd() {
        val isResume: Boolean = this.isResumed
        // Builds only while resumed, when still allowed, and when no earlier attempt was made.
        if (!canCreateBannerAd || bannerAdCreated || !isResume) {
            return
        }

        bannerAdCreated = true
        // firstLayout is the visible container, and the ad view is placed inside secondLayout.
        val container: View = binding.firstLayout

        container.visibility = View.VISIBLE
        // Icon-type details use the icon scene; non-icon and null details fall back to the theme
        // scene.
        val scene: String = detail?.run {
            if (isIconType) {
                "banner_load_show_scene_icon_setting_activity"
            } else {
                "banner_load_show_scene_theme_setting_activity"
            }
        } ?: "banner_load_show_scene_theme_setting_activity"

        // The ad fills the width at the banner_height dimension, centred; the dimension is
        // converted to whole pixels by truncation.
        bannerAd = AdManager.buildBannerAd(
            this, "banner_all", scene,
            "banner_preview", binding.secondLayout,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.banner_height).toInt(), Gravity.CENTER),
            null,
            object : AdListener2 {
                override fun onAdLoaded(adObject: AdObject) {
                    super.onAdLoaded(adObject)
                    onAdFinished()
                }

                override fun onAdClicked(adObject: AdObject) {
                    // Runs on an ad click: the container is made visible and the current bannerAd,
                    // if any, is asked to redraw.
                    super.onAdClicked(adObject)
                    // Once the banner shows, the container is shown again and the banner view is
                    // redrawn.
                    container.visibility = View.VISIBLE
                    bannerAd?.run {
                        invalidateView()
                    }
                }

                override fun onAdShown(adObject: AdObject) {
                    super.onAdShown(adObject)
                }

                override fun onAdShowFailed(adObject: AdObject?, adErrorCode: AdError2) {
                    super.onAdShowFailed(adObject, adErrorCode)
                    onAdFinished()
                }

                override fun onAdClosed(adObject: AdObject) {
                    super.onAdClosed(adObject)
                }

                override fun onAdLoadFailed(adObject: AdObject?, adErrorCode: AdError2) {
                    super.onAdLoadFailed(adObject, adErrorCode)
                }

                private fun onAdFinished() {
                }
            }
        )
        // A null build result hides the container, so no empty banner space stays on screen.
        if (bannerAd == null) {
            container.visibility = View.GONE
        }
    }

    companion object {

        private val TAG: String = BlueskyThemeDetailActivity::class.java.simpleName

        /**
         * Serializes nothing itself: the caller passes the detail as a JSON string, stored under
         * the same "detail_setting" key the detail property reads.
         */
        fun start(context: Context, detailSetting: String?) {
            val intent = Intent(context, BlueskyThemeDetailActivity::class.java)
            ActivityIntentHelper.addNewTaskFlagIfNeeded(context, intent)
            intent.putExtra("detail_setting", detailSetting)
            context.startActivity(intent)
        }
    }

}
