/*
 * Shows a theme's detail card: a BlueskyDetail is read from the fragment arguments as JSON, a
 * rounded preview image is loaded at the card image's laid-out size, and unlock actions are wired
 * up. Card clicks and the coin layout's ad and unlock buttons each build an UnlockManager and ask
 * it, through the adapter, whether the item can be unlocked. A true result hands the wallpaper to
 * the activity-scoped WallpaperPreviewViewModel for setting, and a false one reports a failed set.
 * The coin layout handler registers its observers in onCreateView and unregisters them in
 * onDestroyView.
 */
package app.themedetail

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.cache.AdSwitchProvider
import app.databinding.WallpaperCardBinding
import app.wallpaper.item.EvviNiaItem
import app.wallpaper.ui.BaseFragment
import com.selsator.livewallpaper.common.report.ThemeClickReporter
import com.selsator.livewallpaper.component.previewlist.UnlockVipCoinLayoutBindingHandler
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewSource
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.utils.DensityUtils
import com.tool.commonlib.utils.GsonUtils
import kotlinx.coroutines.launch
import valrovio.ThemeEvents
import image.ImageLoader
import com.bumptech.glide.request.target.CustomTarget as SizedTarget
import loading.LoadingOverlay
import payment.PayChecker
import com.bumptech.glide.request.transition.Transition
import unlock.UnlockManager
import wfit.WallpaperPreviewViewModel

class ThemeDetailFragment : BaseFragment() {

    /**
     * Shown when the preview load starts and hidden on every outcome: ready, cleared or failed.
     */
    private val loadingOverlay = LoadingOverlay()

    /**
     * Inflated once, on first access, with no parent view.
     */
    private val binding by lazy {
        WallpaperCardBinding.inflate(
            LayoutInflater.from(requireActivity())
        )
    }

    /**
     * Parsed on first access from the JSON string stored under KEY_DETAIL.
     */
    private val detail by lazy {
        GsonUtils.fromJsonClass(arguments?.getString(KEY_DETAIL), BlueskyDetail::class.java)
    }

    /**
     * Shared with the activity, so other screens see the same instance. If no wallpaper item can
     * be built, return@apply skips init and the view model is returned uninitialised.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(WallpaperPreviewViewModel::class.java).apply {
            val params = BlueskyPreviewParams(
                arrayListOf(buildWallpaperItem() ?: return@apply),
                object : AdSwitchProvider() {
                    // Ads are never enabled for this single-item preview list.
                    override suspend fun isEnabled(): Boolean {
                        return false
                    }
                },
                0,
                previewSource = BlueskyPreviewSource(scene = "theme_detail"),
                extraFrom = 6
            )
            // Runs only on this fragment's first access to viewModel.
            init(params, requireActivity() as AppCompatActivity)
        }
    }

    /**
     * Prefers the first cycle item and falls back to backgroundWallpaper, which is the reverse of
     * previewUrl. A detail with both a background wallpaper and a two-item cycle sets cycle item 0
     * but previews the background wallpaper.
     */
    private fun buildWallpaperItem(): EvviNiaItem? {
        val wallpaper = if ((detail?.backgroundWallpaperCycle?.items?.size ?: 0) > 0) {
            // Throws if the first cycle item has no wallpaper.
            detail!!.backgroundWallpaperCycle!!.items!![0].wallpaper!!
        } else {
            detail?.backgroundWallpaper ?: return null
        }
        return EvviNiaItem(wallpaper.toEvviNia())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The card view is checked for layout, but the sizes passed on are the image view's.
        val size = binding.cardView
        // The cover needs the image view's final size, so wait for layout if it isn't done yet
        if (!ViewCompat.isLaidOut(size) || size.isLayoutRequested) {
            size.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed before loading so that later layout changes do not start another
                    // load.
                    size.removeOnLayoutChangeListener(this)
                    loadPreview(binding.imageView.width, binding.imageView.height)
                }
            })
        } else {
            loadPreview(binding.imageView.width, binding.imageView.height)
        }
        binding.cardView.setOnClickListener { onUnlockClick(it) }
        // A new handler is created on each view creation and replaces the previous one.
        coinLayoutHandler = UnlockVipCoinLayoutBindingHandler(binding.statusInclude, requireActivity() as AppCompatActivity)
        // Without a detail there is no adapter, so unlockWithPayment returns false and every
        // unlock attempt reports a failed set.
        if (detail != null) {
            coinLayoutHandler!!.setAdapter(PreviewWidgetItem(detail!!))
            coinLayoutHandler!!.setListener(object : UnlockVipCoinLayoutBindingHandler.ActionListener {
                override fun onPayByAd(view: View) {
                    viewLifecycleOwner.lifecycleScope.launch {
                        val unlockManager = createUnlockRequest()
                        val unlockResult = unlockWithPayment(unlockManager)
                        handleUnlockResult(unlockResult)
                        // Reported only after the unlock flow finishes, unlike the card click.
                        ThemeClickReporter.reportDetailClick(13, detail!!)
                    }
                }

                override fun onUnlock(view: View) {
                    viewLifecycleOwner.lifecycleScope.launch {
                        val unlockManager = createUnlockRequest()
                        // The request is marked as VIP before the unlock check. This path sends no
                        // click report.
                        unlockManager.setVip(true)
                        val unlockResult = unlockWithPayment(unlockManager)
                        handleUnlockResult(unlockResult)
                    }
                }
            })
        }
        coinLayoutHandler?.registerObservers()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        coinLayoutHandler?.unregisterObservers()
    }

    private var coinLayoutHandler: UnlockVipCoinLayoutBindingHandler? = null

    private fun loadPreview(width: Int, height: Int) {
        // Bitmap is requested resized to the given width and height, with an 8dp corner radius.
        loadingOverlay.show(binding.root)
        ImageLoader.loadResized(
            previewUrl,
            radius = DensityUtils.dpToPx(8f),
            targetW = width,
            targetH = height,
            into = object : SizedTarget<Bitmap>(width, height) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    loadingOverlay.hide()
                    binding.imageView.setImageBitmap(resource)
                }
                override fun onLoadCleared(placeholder: Drawable?) {
                    loadingOverlay.hide()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    loadingOverlay.hide()
                }
            }
        )
    }

    /**
     * Tried in order: the background wallpaper's jpg, the first cycle item's jpg, the first
     * preview image, and otherwise an empty string.
     */
    private val previewUrl: String
        get() = if (detail?.backgroundWallpaper != null) {
            detail!!.backgroundWallpaper!!.jpgUrl
        } else if (detail!!.backgroundWallpaperCycle?.items?.isNotEmpty() ?: false) {
            detail!!.backgroundWallpaperCycle!!.items!![0].wallpaper!!.jpgUrl
        } else if (detail?.previewImgs?.isNotEmpty() ?: false) {
            detail?.previewImgs!![0]
        } else {
            ""
        }

    private fun onUnlockClick(v: View?) {
        viewLifecycleOwner.lifecycleScope.launch {
            val unlockManager = createUnlockRequest()
            val unlockResult = unlockWithPayment(unlockManager)
            handleUnlockResult(unlockResult)
        }
        // Sent as soon as the coroutine is launched, before the unlock result is known.
        ThemeClickReporter.reportDetailClick(13, detail!!)
    }

    private fun createUnlockRequest(): UnlockManager {
        // Each request gets a fresh manager carrying the reward-video scene.
        val unlockManager = UnlockManager(activity)
        unlockManager.setScene("reward_video_unlock_theme_wallpaper")
        return unlockManager
    }

    // Whether the current item was already paid for when the unlock started
    private var unlocked = false

    private fun handleUnlockResult(unlockResult: Boolean) {
        if (unlockResult && detail != null && coinLayoutHandler != null) {
            // Stops without any report when the detail yields no wallpaper.
            val item = buildWallpaperItem() ?: return
            // This may be the first access to viewModel, which triggers its lazy init.
            viewModel.detail = detail!!
            // The setting step always gets a new VIP manager, whatever manager passed the unlock
            // check.
            val unlockManager = UnlockManager(activity)
            unlockManager.setVip(true)
            viewModel.beginSetting(item, unlockManager, 40)
        } else {
            // The adapter id is sent in both id slots, together with whether the item was already
            // paid.
            coinLayoutHandler?.getAdapter()?.let {
                ThemeEvents.reportThemeSetResult(
                    "wallpaper",
                    it.id(),
                    it.id(),
                    false,
                    "pay failed",
                    unlocked,
                )
            }
        }
    }

    private suspend fun unlockWithPayment(unlockManager: UnlockManager): Boolean {
        coinLayoutHandler?.getAdapter()?.let {
            // Paid status is recorded before canUnlock runs, so it reflects the state at the start
            // of the unlock.
            unlocked = PayChecker.isPaid(it.id(), it.type)
            return unlockManager.canUnlock(it)
        }
        // Reached only when the handler or its adapter is missing.
        return false
    }

    companion object {
        /**
         * Argument key under which the caller stores the detail's JSON.
         */
        const val KEY_DETAIL = "detail_setting"
    }

}
