/*
 * Loads a recommended list of live wallpapers on an IO coroutine, shows their preview images in a
 * paged ViewPager with a tab indicator, and lets the user start setting the wallpaper on the
 * current page. setupViews fixes the order: pager first, then the subtitle dot animation, then the
 * load, then the click and download listeners. The load result is posted back to the main thread,
 * where it is stored in wallpapers, fed to the preview adapter and the shared view model, and then
 * the indicator is rebound. Download progress from the view model toggles a loading panel, and
 * dismissal is refused while the view model reports loading.
 */
package app.lanrino

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import app.cache.AdSwitchProvider
import app.databinding.PagerLayoutBinding2
import app.language.LanguageManager
import app.rating.ActivityDialog
import app.wallpaper.item.LiveWallpaperItem
import net.lucode.hackware.magicindicator.ViewPagerHelper as IndicatorHelper
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.report.WsWallpaperClickReport
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewSource
import com.selsator.livewallpaper.component.theme.data.BlueskyPreviewInfo
import download.FileDownloadListener as DownloadListener
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter as NavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator as PagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView as PagerTitleView
import java.util.Timer
import java.util.TimerTask
import kotlin.math.min
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator as CategoryNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView as CustomTitleView
import coroutines.AdScopeProvider
import coroutines.CoroutineLauncher
import coroutines.ioDispatcher
import unlock.UnlockManager
import wfit.WallpaperPreviewViewModel

/**
 * 退出壁纸预览弹窗
 */
class LanriNoDialog(
    private val activity: AppCompatActivity,
) : ActivityDialog(activity) {
    /**
     * Inflated on first access through requireBinding, so every view lookup shares this one
     * instance.
     */
    private val viewBinding: PagerLayoutBinding2 by lazy { PagerLayoutBinding2.inflate(LayoutInflater.from(activity)) }

    /**
     * Its item count also drives the indicator's tab count.
     */
    private val previewAdapter by lazy {
        WallpaperPreviewAdapter(activity)
    }
    private val navigator by lazy { CategoryNavigator(context) }
    /**
     * Scoped to the activity, so this dialog gets the activity's instance of the view model.
     */
    private val viewModel by lazy {
        ViewModelProvider(activity)[WallpaperPreviewViewModel::class.java]
    }

    /**
     * Runs the subtitle animation on its own thread and is cancelled on detach; a cancelled Timer
     * accepts no new tasks.
     */
    private val timer = Timer()
    /**
     * Null until a successful load; page index i in the pager maps to index i here.
     */
    private var wallpapers: List<BlueskyLiveWallpaper>? = null
    /**
     * Views are only touched through this handler, from both the timer thread and the load
     * callback.
     */
    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * One title view per page with no indicator line; selection only swaps which of the two cards
     * is visible.
     */
    private val indicatorAdapter: NavigatorAdapter by lazy {
        object : NavigatorAdapter() {
            override fun getIndicator(context: Context): PagerIndicator? = null

            override fun getTitleView(
                context: Context,
                index: Int
            ): PagerTitleView {
                val pagerTitleView = CustomTitleView(context)
                pagerTitleView.setContentView(R.layout.ix1onk4mech)
                val selectView = pagerTitleView.findViewById<CardView>(R.id.wb4ov)
                val unselectView = pagerTitleView.findViewById<CardView>(R.id.bicZmwpt7g)
                pagerTitleView.setOnPagerTitleChangeListener(object :
                    CustomTitleView.OnPagerTitleChangeListener {
                    // Empty, so tabs switch at once instead of fading during a swipe.
                    override fun onEnter(
                        index: Int,
                        totalCount: Int,
                        enterPercent: Float,
                        isLeftToRight: Boolean
                    ) {
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        selectView.visibility = View.GONE
                        unselectView.visibility = View.VISIBLE
                    }

                    override fun onSelected(index: Int, totalCount: Int) {
                        selectView.visibility = View.VISIBLE
                        unselectView.visibility = View.GONE
                    }

                    override fun onLeave(
                        index: Int,
                        totalCount: Int,
                        leavePercent: Float,
                        isLeftToRight: Boolean
                    ) {
                    }

                })
                return pagerTitleView
            }

            /**
             * With no previews the navigator still shows eight tabs, e.g. 0 items gives 8, while 3
             * items gives 3.
             */
            override fun getCount(): Int {
                val size =  previewAdapter.getItems().size
                return if (size==0) 8 else size
            }

        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * Does nothing before a successful load or if the page is past the list's end; the reported
     * position is 1-based, so page 0 is reported as 1.
     */
    private fun onWallpaperClicked(view: View) {
        val position = requireBinding().viewPager.currentItem
        wallpapers?.let { list ->
            if (position < list.size) {
                val item = list[position]
                val liveItem = LiveWallpaperItem(item)
                val wallpaperId = liveItem.id()
                val welfareCoastReportId = wallpaperId.toString()
                val positionStart = position + 1
                ExitPopLogger.reportExit(2, welfareCoastReportId, positionStart)
                val unlockManager = UnlockManager(activity)
                unlockManager.setVip(true)
                viewModel.beginSetting(liveItem, unlockManager, 2)
                WsWallpaperClickReport.reportClick(
                    1, 16, item.wname, positionStart, 0,
                    item.wallpaper_id, false, WsWallpaperClickReport.toSettingCode(item.ptype), 0, null, 3
                )
                // The loading panel stays up until the download listener reports success or
                // failure.
                setLoading(true)
            }
        }
    }

    /**
     * Reruns the whole load, including the loading state shown by updateUi(true, false).
     */
    private fun onRetryClicked(view: View) {
        loadWallpapers()
    }


    /**
     * Keeps the list order so preview pages line up with wallpapers; the same mobile_preview_jpg
     * fills both image fields.
     */
    private fun submitPreviewInfos(list: List<BlueskyLiveWallpaper>) {
        val infos = list.map {
            BlueskyPreviewInfo(
                "",
                it.mobile_preview_jpg,
                it.mobile_preview_jpg
            )
        }
        previewAdapter.setItems(infos)
    }

    private fun onPreviewsLoaded(
        list: List<BlueskyLiveWallpaper>
    ) {
        submitPreviewInfos(list)
    }

    private fun setWallpapers(
        list: List<BlueskyLiveWallpaper>?
    ) {
        wallpapers = list
    }

    private fun onDataReady() {
        setupIndicator()
    }


    private fun setLoading(
        loading: Boolean
    ) {
        showLoadingState(loading)
    }

    private fun updateViewState(
        loading: Boolean,
        hasData: Boolean
    ) {
        updateUi(loading, hasData)
    }

    private fun openPreviewAfterLoad() {
        showLanriNo()
    }

    /**
     * On success the stored list, previews and view model are refreshed; on failure wallpapers
     * keeps its previous value and the bottom bar shows the retry button.
     */
    private fun loadWallpapers() {
        updateUi(true, false)
        CoroutineLauncher.launch(AdScopeProvider.scopeOf(ioDispatcher())) {
            WallpaperRecommendManager.loadWallpapers {
                // Switches to the main thread because the callback touches views and state also
                // read by click handlers.
                mainHandler.post {
                    if (it) {
                        setWallpapers(WallpaperRecommendManager.getRecommendList())
                        onPreviewsLoaded(
                            wallpapers ?: arrayListOf()
                        )
                        openPreviewAfterLoad()
                    }
                    // Runs after both outcomes, so the loading text is always replaced by the data
                    // or the failure state.
                    updateViewState(false, it)
                    // Rebinds the indicator after every load so its tab count matches the
                    // adapter's current items.
                    onDataReady()
                }
            }
        }
    }

    /**
     * The navigator reads its count when the adapter is set, which is why this runs after the
     * previews are submitted.
     */
    private fun setupIndicator() {
        val indicator = requireBinding().tabIndicator
        navigator.setAdapter(indicatorAdapter)
        indicator.setNavigator(navigator)
        IndicatorHelper.bind(indicator, requireBinding().viewPager)
    }

    // 相邻页按布局方向平移并纵向缩小
    private fun applyPageTransform(
        pageMargin: Int,
        page: View,
        position: Float
    ) {
        // With a shift of 100px, the page at position 1 moves 100px left in LTR and 100px right in
        // RTL, pulling the neighbour into view.
        page.translationX = if (!LanguageManager.isRtl()) -pageMargin * position else
            pageMargin * position
        // Position 0 keeps full height, ±0.5 gives 0.92 and ±1 gives 0.84.
        page.scaleY = 1 - 0.16f * kotlin.math.abs(position)
    }

    private fun setupPager() {
        val pager = requireBinding().viewPager
        pager.adapter = previewAdapter
        // Keeps two pages on each side laid out so the shifted neighbours are drawn.
        pager.offscreenPageLimit = 2

        pager.measure(0, 0)

        // The transform shifts by n3 plus belralia, while the item decoration below spaces by n3
        // alone.
        val pageMargin = context.resources.getDimensionPixelSize(R.dimen.n3)
        val offsetPx = context.resources.getDimensionPixelSize(R.dimen.belralia)
        pager.setPageTransformer { page, position ->
            applyPageTransform(pageMargin + offsetPx, page, position)
        }
        pager.addItemDecoration(
            SpacingItemDecoration(
                context,
                R.dimen.n3
            )
        )

    }

    /**
     * Ticks every 500 ms from the start: a dot is appended until the text contains "...", then it
     * resets to ".", cycling ".", "..", "...".
     */
    private fun startLoadingAnimation() {
        val subtitle = requireBinding().subtitleText
        timer.schedule(object : TimerTask() {
            override fun run() {
                mainHandler.post {
                    if (subtitle.text.toString().contains("...")) {
                        subtitle.text = "."
                    } else subtitle.text = "${subtitle.text}."
                }
            }
        }, 0, 500)
    }

    private fun requireBinding(): PagerLayoutBinding2 {
        return viewBinding
    }

    override fun createContentView(): View {
        return requireBinding().root
    }

    /**
     * INVISIBLE keeps the side bar's space while the panel covers it; GONE removes the panel from
     * layout when done.
     */
    private fun showLoadingState(loading: Boolean) {
        if (loading) {
            requireBinding().sideBar.visibility = View.INVISIBLE
            requireBinding().includedPanel.root.visibility = View.VISIBLE
        } else {
            requireBinding().sideBar.visibility = View.VISIBLE
            requireBinding().includedPanel.root.visibility = View.GONE
        }
    }

    /**
     * The pager must have its adapter before loadWallpapers can submit previews into it.
     */
    override fun setupViews() {
        super.setupViews()
        setupPager()
        startLoadingAnimation()
        loadWallpapers()
        bindListeners()
    }

    /**
     * Caps the height at the smaller of the base limit and the pryfglZb dimension.
     */
    override fun getMaxHeight(): Int {
        return min(
            super.getMaxHeight(),
            context.resources.getDimensionPixelSize(R.dimen.pryfglZb)
        )
    }


    /**
     * The extra dismiss goes through the override below, so back is ignored while the view model
     * is loading.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        dismiss()
    }

    /**
     * Blocks every dismissal path, including the close image and back, while a setting is in
     * progress.
     */
    override fun dismiss() {
        if (viewModel.isLoading()) return
        super.dismiss()
    }

    /**
     * Stops further ticks; a tick already posted to the handler may still run once.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer.cancel()
    }

    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
    }

    /**
     * Whatever flag a caller passes, the dialog stays non-cancelable.
     */
    override fun setCancelable(flag: Boolean) {
        super.setCancelable(false)
    }

    /**
     * Each download callback first checks that the activity is still alive before touching views;
     * progress 42 shows the panel with the bar at 42 and the text "42%".
     */
    private fun bindListeners() {
        requireBinding().coverImage.setOnClickListener(::onCloseClicked)
        requireBinding().nextButton.setOnClickListener(::onRetryClicked)
        requireBinding().startButton.setOnClickListener(::onWallpaperClicked)
        viewModel.setDownloadListener(object : DownloadListener {
            override fun onFailure(filePath: String, status: String?) {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    setLoading(false)
                }
            }

            override fun onSuccess(filePath: String, status: String?) {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    setLoading(false)
                }
            }

            override fun onProgress(filePath: String, progress: Int) {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    setLoading(true)
                    requireBinding().includedPanel.progressBar.progress = progress
                    requireBinding().includedPanel.titleText.text = "$progress%"
                }
            }
        })
    }

    /**
     * Wraps each loaded wallpaper in the same order as the previews and tags the source as
     * "exit_dialog" before handing them to the view model.
     */
    private fun showLanriNo() {
        val liveWallpaperItems = ArrayList<LiveWallpaperItem>()
        wallpapers?.forEach {
            liveWallpaperItems.add(LiveWallpaperItem(it))
        }
        val source = BlueskyPreviewSource(
            null,
            null,
            null,
            null,
            null,
            "exit_dialog",
        )
        viewModel.init(
            BlueskyPreviewParams(
                liveWallpaperItems,
                SuspendFalseProvider(),
                0,
                source,
                null,
                null,
                5
            ), activity
        )
    }

    /**
     * With data, only the bars change and loading is ignored; without data, loading picks the text
     * string, shows the dot subtitle, and hides the retry button until loading ends.
     */
    private fun updateUi(
        loading: Boolean,
        hasData: Boolean
    ) {
        if (hasData) {
            requireBinding().bottomBar.visibility = View.GONE
            requireBinding().sideBar.visibility = View.VISIBLE
        } else {
            requireBinding().bottomBar.visibility = View.VISIBLE
            requireBinding().sideBar.visibility = View.GONE
            requireBinding().countText.text =
                context.getString(if (loading) R.string.vis2 else R.string.pa)
            requireBinding().subtitleText.visibility = if (loading) View.VISIBLE else View.GONE
            requireBinding().nextButton.visibility = if (loading) View.GONE else View.VISIBLE
        }
    }

    /**
     * Always reports disabled, whatever the caller asks.
     */
    class SuspendFalseProvider : AdSwitchProvider() {
        override suspend fun isEnabled(): Boolean {
            return false
        }
    }
}
