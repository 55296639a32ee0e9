/*
 * Styles a storage panel by picking header, status and signal icons from SystemInfo flags and
 * applying the font color and typeface to their labels. Those icons are set through
 * setImageResourceWithTint without a color argument, while the memory icon is tinted separately
 * with setImageTint. bindStorage runs the base binding and then fills a circular bar with the
 * current storage percentage from StorageUtils.
 */
package panel


import panel.PanelWidget as BaseTextPanel
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.CirclePercentBar
import com.selsator.livewallpaper.utils.SystemInfo
import dranotia.CalendarUtil
import dranotia.StorageUtils as MemoryInfo

open class StoragePanel(context: Context, tag: String) : BaseTextPanel(context, tag) {

     /**
      * Unlike DashboardPanel3, icons here are set without tint. Only the label text gets
      * getFontColor().
      */
     override fun bindHeader(view: View) {
        val iconRes = if (SystemInfo.isArm()) {
            R.drawable.drawableId2131231073
        } else {
            R.drawable.storageHeaderIcon
        }
        val iconView = view.findViewById<ImageView?>(R.id.viewId2131362032)
        setImageResourceWithTint(iconView, iconRes)

        val textView = view.findViewById<TextView?>(R.id.viewId2131362033)
        applyTextStyle(textView, null, getFontColor(), getFontTypeface())
    }

    override fun getLayoutId14() = R.layout.layoutId2131558632

    /**
     * Reads the clock on each call, so the text follows the current month rather than any config
     * timestamp.
     */
    override fun getDateText(): String {
        val timeInfo = CalendarUtil.nowTime()
        return timeInfo.monthName + "." + timeInfo.year
    }

     /**
      * Dark mode selects between the two status drawables, and the label gets the font color and
      * typeface with a null text argument.
      */
     override fun bindStatusIcon(view: View) {
        val iconRes = if (SystemInfo.isDarkMode()) {
            R.drawable.drawableId2131231075
        } else {
            R.drawable.drawableId2131231074
        }
        val iconView = view.findViewById<ImageView?>(R.id.viewId2131363198)
        setImageResourceWithTint(iconView, iconRes)

        val textView = view.findViewById<TextView?>(R.id.viewId2131363199)
        applyTextStyle(textView, null, getFontColor(), getFontTypeface())
    }

    /**
     * The memory icon is tinted after the base binding, and the font color is passed even when it
     * is null.
     */
    override fun bindMemory(view: View) {
        super.bindMemory(view)
        val iconView = view.findViewById<ImageView?>(R.id.viewId2131362844)
        setImageTint(iconView, getFontColor())
    }

     override fun bindSignal(view: View) {
        val iconRes = if (SystemInfo.isLargeScreen()) {
            R.drawable.drawableId2131231077
        } else {
            R.drawable.drawableId2131231076
        }
        val iconView = view.findViewById<ImageView?>(R.id.viewId2131364000)
        setImageResourceWithTint(iconView, iconRes)

        val textView = view.findViewById<TextView?>(R.id.viewId2131364001)
        applyTextStyle(textView, null, getFontColor(), getFontTypeface())
    }

     /**
      * The storage percent is widened to Float for the bar, and the color argument is null.
      */
     override fun bindStorage(view: View) {
        super.bindStorage(view)
        val percent = MemoryInfo.getStorageStats().percent
        val circleBar = view.findViewById<CirclePercentBar?>(R.id.viewId2131363358)
        if (circleBar != null) {
            circleBar.setProgress(percent.toFloat(), null)
        }
    }
}
