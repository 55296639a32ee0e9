/*
 * Dialog where the user picks how to apply a wallpaper item: desktop, lock screen or download. The
 * choice and the item's media path go to OnSettingPickListener, and dismissing without a pick
 * calls onCancel instead. onCreate wires the three cards, requests a native ad into panelLayout
 * and builds the media path. A progress sub-panel can temporarily replace the option grid through
 * showDialog and hideDialog, with setProgress updating it.
 */
package app.rating

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.selsator.livewallpaper.adhelper.NativeAdUIBuilder
import com.selsator.livewallpaper.adsdk.model.NativeAdObject
import com.selsator.livewallpaper.common.ui.dialog.SettingType
import app.databinding.CardGridBinding
import app.wallpaper.item.ListItem
import wallpaper.model.WallpaperItem

class SettingSelectDialog(
    val activity: AppCompatActivity,
    private val itemData: ListItem,
    private val callback: OnSettingPickListener,
    private val closeable: Boolean = true
) : BaseDialog(activity), View.OnClickListener, DialogInterface.OnDismissListener {
    private val binding by lazy { CardGridBinding.inflate(LayoutInflater.from(activity)) }
    private val progressBinding by lazy { binding.subPanel }
    /**
     * Kept so onDismiss can clear its listeners and drop it.
     */
    private var nativeAd:NativeAdObject? = null
    /**
     * Reset in onCreate and set by any card click, so onDismiss can tell a pick from a cancel.
     */
    private var actionTaken = false
    private var sizeText = ""
    private var adLoaded = false
    override fun onCreate() {
        setOnDismissListener(this)
        binding.cardView1.setOnClickListener(this)
        binding.cardView3.setOnClickListener(this)
        binding.cardView2.setOnClickListener(this)
        actionTaken = false
        loadNativeAd()
        adLoaded = true
        // Holds the mediaPath of a WallpaperItem built from the item's raw origin, live flag and
        // size, and is passed along with every pick.
        sizeText = WallpaperItem(itemData.getRawOrigin(), itemData.isLiveWallpaper, itemData.size).mediaPath
    }

    override fun createContentView(): View {
        return binding.root
    }

    private fun loadNativeAd() {
        nativeAd = NativeAdUIBuilder("native_all", activity)
            .withShowScene("set_wallpaper_dialog_native")
            .withUiScene(NativeAdUIBuilder.NativeUISceneId.SetWallPaperDialog)
            .withAdViewContainer(binding.panelLayout)
            .loadNativeAd()
        // Only a non-null ad reveals the container; otherwise its layout visibility stays as
        // inflated.
        if (nativeAd != null) {
            binding.panelLayout.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        // cardView1 maps to desktop, cardView3 to download and cardView2 to locker, and any other
        // view falls back to desktop.
        val settingType = when (v) {
            binding.cardView1 -> {
                SettingType.SETTING_DESK
            }
            binding.cardView3 -> {
                SettingType.SETTING_DOWNLOAD
            }
            binding.cardView2 -> {
                SettingType.SETTING_LOCKER
            }
            else -> {
                SettingType.SETTING_DESK
            }
        }
        // Set before the callback, so a dismiss triggered inside onPick is not reported as a
        // cancel.
        actionTaken = true
        callback.onPick(settingType, sizeText)
    }

    override fun onDismiss(di: DialogInterface?) {
        if (!actionTaken) callback.onCancel()
        nativeAd?.clearListeners()
        nativeAd = null
    }

    /**
     * For example, setProgress(42) sets the bar to 42 and the label to "42%".
     */
    fun setProgress(progress: Int) {
        progressBinding.progressBar.progress = progress
        progressBinding.titleText.text = "$progress%"
    }

    fun resetProgress() {
        progressBinding.progressBar.progress = 0
        progressBinding.titleText.text = "0%"
    }

    fun isProgressShowing(): Boolean {
        return progressBinding.root.isVisible
    }

    fun showDialog() {
        // Visibility changes are posted, so isProgressShowing stays false until the posted
        // runnable runs.
        if (isProgressShowing()) return
        resetProgress()
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        progressBinding.root.post { progressBinding.root.visibility = View.VISIBLE }
        // INVISIBLE rather than GONE, so the grid keeps its space in the layout while the progress
        // panel shows.
        binding.gridLayout.visibility = View.INVISIBLE
    }

    fun hideDialog() {
        // Mirror of showDialog: the grid becomes visible at once, and the panel is hidden on the
        // next pass of the message queue.
        if (!isProgressShowing()) return
        progressBinding.root.post { progressBinding.root.visibility = View.GONE }
        binding.gridLayout.visibility = View.VISIBLE
    }
}
