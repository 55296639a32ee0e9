/*
 * Shows a result page after a wallpaper, theme, icon or widget has been set or downloaded. The
 * companion's launchResultPage asks AdManager to show an interstitial and starts this activity
 * only from the ad listener's callbacks, passing the scene, image and asset details as intent
 * extras. onCreate reads those extras back, sizes a preview card by scene and widget type, loads a
 * native ad into the items container and reports a page event. It also fills a three-column grid
 * with up to nine recommended wallpapers fetched in the background. Leaving through back or the
 * title-bar icon tries to open the payment page and reports a click.
 */
package com.selsator.livewallpaper.component.result

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.AdError2 as AdError
import app.ads.AdListener2 as AdListener
import ads.cache.AdManager
import app.activity.AppLifecycleMonitor
import app.wallpaper.ui.BaseActivity
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.adhelper.NativeAdUIBuilder
import com.selsator.livewallpaper.adsdk.model.AdObject
import com.selsator.livewallpaper.adsdk.model.NativeAdObject
import com.selsator.livewallpaper.common.report.ThemeClickReporter
import com.selsator.livewallpaper.common.report.WsWallpaperClickReport
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.pay.BlueSkyPaymentActivity
import com.selsator.livewallpaper.utils.ThreadUtils
import app.databinding.ScrollCardBinding
import dranotia.DensityUtils
import zenvolin.DrawableIds
import app.lanrino.WallpaperRecommendManager
import image.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import wfit.PreviewLauncher
import syvatra.SyvaTraLogic
import app.live.ui.LiveWallpaperListFetcher
import home.wallpapers.WallpaperListAdapter
import java.util.Random

class BlueskyResultActivity : BaseActivity() {

    private lateinit var binding: ScrollCardBinding
    /**
     * Action travels through the intent by ordinal, so reordering these entries changes what
     * fromOrdinal decodes on the receiving side.
     */
    enum class Action {
        Set,
        Download;

        companion object {
            /**
             * Any ordinal with no matching entry, for example -1 or 2, falls back to Set.
             */
            fun fromOrdinal(value: Int): Action {
                return Action.values().firstOrNull { it.ordinal == value } ?: Set
            }
        }
    }

    /**
     * The native source string is the key written to the intent, so it must stay unique per entry.
     * The inter source may be shared, as ThemeWallPaper and EvviNia do.
     */
    enum class SceneId(val nativeAdSource: String, val interAdSource: String) {
        LiveWallPaper("live_set_result_page_native", "live_set_result_page_inter_ad"),
        EvviNia("static_set_result_page_native", "static_set_result_page_inter_ad"),
        ThemeWallPaper("theme_wallpaper_set_result_page_native", "static_set_result_page_inter_ad"),
        ThemeIcon("theme_icon_set_result_page_native", "theme_icon_result_page_inter_ad"),
        ThemeWidget("theme_widget_set_result_page_native", "theme_widget_set_result_page_inter_ad"),
        Widget("widget_set_result_page_native", "widget_set_result_page_inter_ad");

        companion object {
            /**
             * Reverse lookup of the string written as "scene_id"; an unknown or missing string
             * yields LiveWallPaper.
             */
            fun fromNativeAdSource(value: String): SceneId {
                return SceneId.values().firstOrNull { it.nativeAdSource == value } ?: LiveWallPaper
            }
        }
    }

    companion object ResultLauncher {

        private val TAG = BlueskyResultActivity::class.java.simpleName

        /**
         * Called by other screens to open this page. The recommend dialog is dismissed and the
         * content is marked as set right away, without waiting for the ad. The activity itself
         * starts only when the ad listener reports onAdLoaded or onAdShowFailed; if neither
         * callback runs, no result page opens. The default isFree of 0 is always written to the
         * intent.
         */
        fun launchResultPage(
            activity: Activity,
            sceneId: SceneId,
            imageUrl: String,
            action: Action = Action.Set,
            assetName: String = "",
            assetId: Int = 0,
            isFree: Int = 0,
            cata: Int = 0,
            widgetType: Int = 0,
        ) {
            showInterAd(activity, sceneId, Runnable {
                startResultActivity(sceneId, imageUrl, action, assetName, assetId, isFree, cata, widgetType)
            })
            WallpaperRecommendManager.dismissDialog()
            WallpaperRecommendManager.markContentSet()
        }

        private fun startResultActivity(
            sceneId: SceneId,
            imageUrl: String,
            action: Action,
            assetName: String,
            assetId: Int,
            isFree: Int,
            cata: Int,
            widgetType: Int
        ) {
            // The intent is started from whatever activity is on top when the ad callback runs,
            // not from the activity given to launchResultPage. Nothing starts if there is no top
            // activity or it has been destroyed.
            val activity = AppLifecycleMonitor.instance.topActivity
            if (activity != null) {
                if (!activity.isDestroyed) {
                    val intent = Intent(activity, BlueskyResultActivity::class.java)
                    // The scene travels as its native source string, which fromNativeAdSource maps
                    // back; action travels as its ordinal.
                    intent.putExtra("scene_id", sceneId.nativeAdSource)
                    intent.putExtra("image_url", imageUrl)
                    intent.putExtra("action", action.ordinal)
                    intent.putExtra("asset_name", assetName)
                    intent.putExtra("asset_id", assetId)
                    intent.putExtra("is_free", isFree)
                    intent.putExtra("cata", cata)
                    intent.putExtra("widget_type", widgetType)
                    activity.startActivity(intent)
                }
            }
        }

        private fun showInterAd(activity: Activity, sceneId: SceneId, runnable: Runnable) {
            // Both the loaded and the show-failed callbacks run the same runnable, so the result
            // page opens whether or not the interstitial appears.
            AdManager.showEnterInterAd(activity, "inter_set_finish", sceneId.interAdSource, object : AdListener {
                override fun onAdLoaded(adObject: AdObject) {
                    runnable.run()
                }

                override fun onAdShowFailed(adObject: AdObject?, adErrorCode: AdError) {
                    runnable.run()
                }
            })
        }
    }

    /**
     * These defaults hold only until readIntentExtras overwrites them in onCreate.
     */
    private var sceneId: SceneId = SceneId.LiveWallPaper
    private var imageUrl: String = ""

    private var action: Action = Action.Set
    private var assetId: Int = 0
    private var widgetType: Int = 0
    private var assetName: String = ""
    private var isFree: Int = 0
    /**
     * Handle to the native ad placed in binding.items; its listeners are cleared and the reference
     * is dropped in onDestroy.
     */
    private var nativeAd: NativeAdObject? = null
    private var cata: Int = 0

    private val viewModel by lazy { ViewModelProvider(this)[LiveWallpaperListFetcher::class.java] }
    /**
     * For each item, the same random placeholder is first set on both image views. The URL is then
     * loaded with rounded corners, using that placeholder for the loading and error states.
     */
    private val recommendAdapter by lazy {
        WallpaperListAdapter(this, { url, imageView, bgImageView ->
            val placeholderRes = DrawableIds.randomSecondaryDrawableId()
            bgImageView.setImageResource(placeholderRes)
            imageView.setImageResource(placeholderRes)
            ImageLoader.loadWithCorners(
                url, imageView, placeholderRes, placeholderRes,
                imageView.context.resources.getDimensionPixelOffset(R.dimen.recommend_item_radius)
            )
        })
    }
    /**
     * Built lazily on first use, which is the first delayed check posted from onResume.
     */
    private val setterHelper by lazy { SyvaTraLogic(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ScrollCardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Adjust scroll view margin after title bar layout
        val titleBar = binding.titleBar
        // If the title bar already has a valid size, the content margin is set now. Otherwise its
        // height is not yet known, so the margin is applied on its next layout change.
        if (titleBar.isLaidOut && !titleBar.isLayoutRequested) {
            val params = binding.contentRoot.layoutParams as FrameLayout.LayoutParams
            params.topMargin = titleBar.height
            binding.contentRoot.layoutParams = params
        } else {
            titleBar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // The listener removes itself, so later title bar layouts do not change the
                    // margin again.
                    v.removeOnLayoutChangeListener(this)
                    val params = binding.contentRoot.layoutParams as FrameLayout.LayoutParams
                    params.topMargin = v.height
                    binding.contentRoot.layoutParams = params
                }
            })
        }

        // Extras must be read first, because bindContent, loadNativeAd and reportAction all branch
        // on sceneId, action or widgetType.
        readIntentExtras()
        bindContent()
        loadNativeAd()
        // false marks a page view; for LiveWallPaper and EvviNia nothing is reported in that case.
        reportAction(false)
        setupRecycler()
    }

    override fun onDestroy() {
        super.onDestroy()
        nativeAd?.clearListeners()
        nativeAd = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from another screen, so setterHelper's
        // isShowing and shouldShow checks decide whether it appears again.
        showInterAdAfterDelay()

        ThreadUtils.backgroundScope.launch {
            delay(1500)
            isLoadReady()
        }
    }

    private suspend fun isLoadReady(): Boolean {
        return true
    }

    /**
     * super handles back first. The payment page is then tried, and the click is reported with
     * true.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        BlueSkyPaymentActivity.tryLaunch(this, Cmd.GuidePaymentFrom.Guide)
        reportAction(true)
    }

    private fun readIntentExtras() {
        sceneId = SceneId.fromNativeAdSource(
            intent?.getStringExtra("scene_id") ?: SceneId.LiveWallPaper.nativeAdSource
        )
        imageUrl = intent?.getStringExtra("image_url") ?: ""
        action = Action.fromOrdinal(intent?.getIntExtra("action", Action.Set.ordinal) ?: Action.Set.ordinal)
        assetName = intent?.getStringExtra("asset_name") ?: ""
        assetId = intent?.getIntExtra("asset_id", 0) ?: 0
        // A missing is_free extra becomes -1 here, while launchResultPage always writes a value,
        // defaulting to 0.
        isFree = intent?.getIntExtra("is_free", -1) ?: -1
        cata = intent?.getIntExtra("cata", 0) ?: 0
        widgetType = intent?.getIntExtra("widget_type", 0) ?: 0
    }

    /**
     * The "native_all" placement is shown under the scene's native source string with the
     * result-page layout. The ad view goes into binding.items.
     */
    private fun loadNativeAd() {
        val builder = NativeAdUIBuilder("native_all", this)
            .withShowScene(sceneId.nativeAdSource)
            .withUiScene(NativeAdUIBuilder.NativeUISceneId.ResultPage)
        nativeAd = builder.withAdViewContainer(binding.items).loadNativeAd()
    }

    private fun reportAction(clicked: Boolean) {
        // The event codes are passed through as given. A click sends 32 for every theme and widget
        // scene and 13 for the wallpaper scenes, while a page view sends a separate code per
        // scene.
        when (sceneId) {
            SceneId.LiveWallPaper, SceneId.EvviNia -> {
                if (clicked) {
                    WsWallpaperClickReport.reportClick(
                        cata,
                        13,
                        assetName,
                        contentId = assetId,
                        isVip = isFree
                    )
                }
            }

            SceneId.ThemeWallPaper -> {
                val i = if (clicked) 32 else 19
                ThemeClickReporter.reportClick(i, assetName, vfppContentId = assetId, vfppVipUse = isFree)
            }

            SceneId.ThemeIcon -> {
                val i = if (clicked) 32 else 26
                ThemeClickReporter.reportClick(i, assetName, vfppContentId = assetId, vfppVipUse = isFree)
            }

            SceneId.ThemeWidget, SceneId.Widget -> {
                val i = if (clicked) 32 else 31
                ThemeClickReporter.reportClick(i, assetName, vfppContentId = assetId, vfppVipUse = isFree)
            }
        }
    }

    private fun bindContent() {
        binding.titleBar.setIconButton(
            { BlueSkyPaymentActivity.tryLaunch(this, Cmd.GuidePaymentFrom.Guide); finish(); reportAction(true) },
            R.mipmap.ic_title_right
        )
        if (action == Action.Set) {
            binding.appNameTv.text = getString(R.string.result_title_set)
        } else {
            binding.appNameTv.text = getString(R.string.result_title_download)
        }
        val params = binding.cardLayout.layoutParams
        // Card size depends on the scene; for example, a widget with widgetType 2 gets a 234 by
        // 117 dp card. A widget type other than 1, 2 or 3 keeps the layout's existing size and
        // only gets the 22 dp radius.
        when (sceneId) {
            SceneId.LiveWallPaper, SceneId.EvviNia, SceneId.ThemeWallPaper -> {
                params.height = DensityUtils.dpToPx(this, 185f)
                params.width = DensityUtils.dpToPx(this, 105f)
                binding.iconIv.scaleType = ImageView.ScaleType.CENTER_CROP
            }

            SceneId.ThemeIcon -> {
                params.height = DensityUtils.dpToPx(this, 80f)
                params.width = DensityUtils.dpToPx(this, 80f)
                binding.cardLayout.radius = DensityUtils.dpToPx(this, 0f).toFloat()
            }

            SceneId.Widget, SceneId.ThemeWidget -> {
                binding.cardLayout.radius = DensityUtils.dpToPx(this, 22f).toFloat()
                when (widgetType) {
                    1 -> {
                        params.height = DensityUtils.dpToPx(this, 117f)
                        params.width = DensityUtils.dpToPx(this, 117f)
                    }

                    2 -> {
                        params.height = DensityUtils.dpToPx(this, 117f)
                        params.width = DensityUtils.dpToPx(this, 234f)
                    }

                    3 -> {
                        params.height = DensityUtils.dpToPx(this, 234f)
                        params.width = DensityUtils.dpToPx(this, 234f)
                    }
                }
            }
        }
        // The params are reassigned so that the changed width and height take effect.
        binding.cardLayout.layoutParams = params
        ImageLoader.loadImage(imageUrl, binding.iconIv)
    }

    private fun setupRecycler() {
        val layoutManager = GridLayoutManager(this, 3)
        binding.itemsList.layoutManager = layoutManager
        binding.itemsList.adapter = recommendAdapter
        // A tap reports the item and then opens the preview with the tapped position and every
        // BlueskyLiveWallpaper currently in the adapter.
        recommendAdapter.setOnItemClickListener { view, position, item ->
            val data = item as BlueskyLiveWallpaper
            WsWallpaperClickReport.reportClick(
                1, 16, data.wname, position,
                contentId = data.wallpaper_id,
                isVip = WsWallpaperClickReport.toSettingCode(data.ptype),
                fromApp = 3
            )
            PreviewLauncher.openPreviewList(this, position, recommendAdapter.items.filterIsInstance<BlueskyLiveWallpaper>())
        }

        // viewModel.fetch(0, 18) runs off the main thread. A null result leaves infoTv and the
        // grid untouched; otherwise both are updated on Main.
        GlobalScope.launch {
            val result = viewModel.fetch(0, 18)
            if (result != null) {
                withContext(Dispatchers.Main) {
                    binding.infoTv.visibility = View.VISIBLE
                    recommendAdapter.setItems(sampleItems(result.getMutableList()))
                }
            }
        }
    }

    /**
     * When the list has nine or fewer items, all of them are returned in order. Otherwise random
     * indices are drawn until nine distinct ones are collected, and each item is added once in
     * draw order. For example, with 18 items a repeated index is skipped, and the loop ends once
     * nine different indices have been taken.
     */
    private fun sampleItems(info: MutableList<BlueskyLiveWallpaper>): List<BlueskyLiveWallpaper> {
        val items = ArrayList<BlueskyLiveWallpaper>()
        val random = Random()
        val size = info.size
        if (size <= 9) {
            items.addAll(info)
        } else {
            val chosen = LinkedHashSet<Int>()
            while (chosen.size < 9) {
                val randomIndex = random.nextInt(size)
                if (!chosen.contains(randomIndex)) {
                    chosen.add(randomIndex)
                    items.add(info[randomIndex])
                }
            }
        }
        return items
    }

    private fun showInterAdAfterDelay() {
        // Waits one second after resume. It returns early if the helper is already showing or
        // declines to show; otherwise it shows the helper on the main thread.
        ThreadUtils.postToMainDelayed(1000) {
            if (setterHelper.isShowing()) {
                return@postToMainDelayed
            }
            if (!setterHelper.shouldShow()) {
                return@postToMainDelayed
            }
            ThreadUtils.runOnMainThread {
                setterHelper.show()
            }
        }
    }
}
