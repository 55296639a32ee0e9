/*
 * Shows a swipeable pager of theme categories taken from the launching intent. It keeps the title
 * bar in step with the selected page and reports page switches and exits. The companion's start
 * first asks AdManager for an entry interstitial, and only opens this screen from that listener's
 * onAdLoaded or onAdShowFailed callback. It packs the position, icon flag, preview URLs and
 * id/name pairs into the intent as extras. onCreate wires the pager, shows the preview guide and
 * sets the loading flag; onResume builds the bottom native ad once per instance, and onDestroy
 * detaches its listeners.
 */
package com.selsator.livewallpaper.component.theme.preview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.activity.AppLifecycleMonitor
import app.ads.AdError2
import app.ads.AdListener2
import app.databinding.PagerLayoutBinding
import app.themedetail.DetailTabAdapter
import app.theme.ThemeDetailViewModel
import app.wallpaper.ui.BaseActivity
import ads.cache.AdManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.adhelper.NativeAdUIBuilder
import com.selsator.livewallpaper.adsdk.model.AdObject
import com.selsator.livewallpaper.adsdk.model.NativeAdObject
import com.selsator.livewallpaper.common.report.ThemeClickReporter
import com.selsator.livewallpaper.component.theme.data.BlueskyCategory
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import kotlinx.coroutines.launch
import preview.PreviewGuide

@Suppress("UNCHECKED_CAST")
class BlueskyThemePreviewActivity : BaseActivity() {

    private val binding by lazy {
        PagerLayoutBinding.inflate(LayoutInflater.from(this))
    }


    /**
     * Built lazily on first use in initViews, which is when isIconType is first read from the
     * intent.
     */
    private val pagerAdapter by lazy {
        DetailTabAdapter(this, supportFragmentManager, isIconType)
    }

    /**
     * Defaults to 0 when the extra is absent; it indexes categories directly, so it must be below
     * the size of the list given to start.
     */
    private val initialPosition by lazy {
        intent.getIntExtra(INIT_POSITION, 0)
    }

    private val isIconType by lazy {
        intent.getBooleanExtra(IS_ICON_TYPE, false)
    }

    private val viewModel by lazy {
        ViewModelProvider(this)[ThemeDetailViewModel::class.java]
    }

    /**
     * start always puts this extra; launching the activity any other way leaves it null, and the
     * cast to a non-null list then fails.
     */
    private val categories by lazy {
        intent.getParcelableArrayListExtra<BlueskyCategory>(LIST_DATA) as ArrayList<BlueskyCategory>
    }

    /**
     * start fills this and categories from the same list in the same order, so index i in both
     * refers to the same detail.
     */
    private val previewUrls by lazy {
        intent.getStringArrayListExtra(LIST_PREVIEW) as ArrayList<String>
    }


    /**
     * Set on the first onResume, so returning to the screen later does not build a second native
     * ad.
     */
    private var mHasCreateNativeAction = false

    /**
     * Kept only so onDestroy can clear its listeners.
     */
    private var adObject: NativeAdObject? = null

    /**
     * Last page counted as visited; starts at initialPosition so landing on that page is not
     * reported as a switch.
     */
    private var currentIndex = 0

    /**
     * Stays true until the first onPageSelected arrives, unless initialPosition is 0, in which
     * case initViews clears it beforehand.
     */
    private var ignorePageSelect = true

    private fun initViews() {
        binding.titleBar.apply {
            setTitleText(categories[initialPosition].name)
            setIconButton({
                reportExit()
                finish()
            }, R.mipmap.ic_back)
        }

        binding.pager.apply {
            this.adapter = pagerAdapter
            this.offscreenPageLimit = 1
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // 这里为了屏蔽 初始化viewpager2, 引发的回调
                    if (ignorePageSelect) {
                        // One-shot: only the first callback is dropped, and later selections are
                        // handled normally.
                        ignorePageSelect = false
                        return
                    }
                    val category = categories[position]
                    binding.titleBar.setTitleText(category.name)  // 设置新的标题
                    viewModel.loadState = position // 切换相应位置的图片加载

                    // Example: starting at 2 and swiping to 3 moves currentIndex from 2 to 3,
                    // sends one click report with position 3, and triggers one interstitial
                    // request; selecting page 3 again sends neither.
                    if (currentIndex != position) {
                        val name = categories[position].name
                        val id = categories[position].id
                        currentIndex = position
                        // Sends vfppClick 12 for a page switch, while reportExit sends 11.
                        ThemeClickReporter.reportClick(
                            vfppClick = 12,
                            name = name,
                            position = position,
                            vfppContentId = id,
                            isIconClick = isIconType
                        )
                        AdManager.showCommonInterAdBySwitchPercent(
                            this@BlueskyThemePreviewActivity,
                            sceneSwitchId = "theme_detail_switch_inter_ad",
                            showScene = "inter_switch_theme"
                        )
                    }
                }
            })
        }

        pagerAdapter.apply {
            this.setTabItems(categories.map { m ->
                m.id
            })
            // Preview URLs go to the adapter in the same order as the ids above.
            setListPreviews(previewUrls)
        }
        currentIndex = initialPosition
        if (initialPosition == 0) {
            ignorePageSelect = false
        }
        // Posted so setCurrentItem runs after the pager has received the adapter and its tab
        // items.
        binding.pager.post {
            scrollToIndex(initialPosition)
        }
    }

    /**
     * The system back and the title-bar back button both report an exit before closing.
     */
    override fun onBackPressed() {
        reportExit()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        initViews()
        preloadAds()
        viewModel.loading.value = isIconType
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clearing listeners and dropping the reference stops ad callbacks from reaching this
        // destroyed activity.
        adObject?.clearListeners()
        adObject = null
    }

    override fun onResume() {
        super.onResume()
        loadNativeAd()
    }

    private fun loadNativeAd() {
        if (mHasCreateNativeAction) {
            return
        }
        mHasCreateNativeAction = true


        adObject = NativeAdUIBuilder(
            "native_all",
            this
        ).withShowScene("native_show_scene_theme_preview")
            .withUiScene(NativeAdUIBuilder.NativeUISceneId.ThemePreviewSmall)
            .withAdViewContainer(binding.frameContainer)
            .loadNativeAd()
    }

    private fun scrollToIndex(index: Int) {
        binding.pager.let { vp ->
            vp.setCurrentItem(index, false)
        }
    }

    /**
     * Only launches PreviewGuide.showGuideOnce with two empty callbacks, inside lifecycleScope so
     * it is cancelled if the activity is destroyed first.
     */
    private fun preloadAds() {
        lifecycleScope.launch {
            PreviewGuide.showGuideOnce(
                this@BlueskyThemePreviewActivity,
                {},
                {}
            )
        }
    }

    /**
     * Passes an empty name and no position, so the reporter's defaults fill in those fields.
     */
    private fun reportExit() {
        ThemeClickReporter.reportClick(
            vfppClick = 11,
            name = "",
            isIconClick = isIconType
        )
    }

    companion object {

        private const val INIT_POSITION: String = "init_position"
        private const val IS_ICON_TYPE: String = "is_icon_type"
        private const val LIST_DATA: String = "list_data"
        private const val LIST_PREVIEW: String = "list_preview"

        private val TAG: String = BlueskyThemePreviewActivity::class.java.simpleName

        fun start(
            activity: Activity,
            position: Int,
            listData: List<BlueskyDetail>,
            isIconType: Boolean = false,
            showEntryInterSwitchId: String = "",
            showEntryInterShowScene: String = ""
        ) {

            // Deferred so the screen opens only from the ad callbacks below.
            val startPreview = {
                val realContext =
                    AppLifecycleMonitor.instance.currentContext
                realContext.startActivity(Intent(
                    activity.applicationContext,
                    BlueskyThemePreviewActivity::class.java
                ).apply {

                    // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                    if (realContext !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    putExtra(INIT_POSITION, position)
                    putExtra(IS_ICON_TYPE, isIconType)
                    putStringArrayListExtra(LIST_PREVIEW,
                        ArrayList<String>().apply { listData.forEach { m -> add(m.previewImg) } })
                    // Only each detail's id and name travel as BlueskyCategory; its preview image
                    // travels separately in LIST_PREVIEW.
                    putParcelableArrayListExtra(LIST_DATA,
                        ArrayList<BlueskyCategory>().apply {
                            listData.forEach { m ->
                                add(BlueskyCategory(m.id, m.name))
                            }
                        })
                })
            }
            // The screen opens once the ad reports it loaded or once showing fails; the switch id
            // and scene are passed on exactly as the caller gave them, empty by default.
            AdManager.showEnterInterAd(
                activity,
                showEntryInterSwitchId,
                showEntryInterShowScene,
                object : AdListener2 {
                    override fun onAdLoaded(adObject: AdObject) {
                        startPreview.invoke()
                    }

                    override fun onAdShowFailed(adObject: AdObject?, adErrorCode: AdError2) {
                        startPreview.invoke()
                    }
                }
            )
        }
    }
}
