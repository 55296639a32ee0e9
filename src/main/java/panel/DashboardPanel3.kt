/*
 * Styles a dash-line dashboard panel so that its icons, labels and progress bars follow the
 * configured font color and typeface. Each bind method picks one of two drawables from a
 * SystemInfo flag, tints it through setImageResourceWithTint, and then styles the matching label
 * with applyTextStyle, passing null as the text argument. When getFontColor() is null, dash
 * progress drawing falls back to the base class.
 */
package panel

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.ColorFilterImageView
import com.selsator.livewallpaper.common.ui.DashLineProgressBar
import com.selsator.livewallpaper.utils.SystemInfo
import com.selsator.livewallpaper.widget.widgets.dashboard.view.IncompleteProgressBar

open class DashboardPanel3(context: Context, tag: String) : DashLinePanel(context, tag) {

    override fun bindHeader(view: View) {
        val batteryIcon = if (SystemInfo.isArm())
            R.drawable.drawableId2131231116
        else
            R.drawable.drawableId2131231115
        val iconView = view.findViewById<ImageView>(R.id.viewId2131362032)
        this.setImageResourceWithTint(iconView, batteryIcon, getFontColor())

        val labelView = view.findViewById<TextView>(R.id.viewId2131362033)
        applyTextStyle(labelView, null, getFontColor(), getFontTypeface())
    }

    /**
     * With a font color set, the bar's active color and percent are written directly instead of
     * calling super, so the base class's own coloring is skipped.
     */
    override fun setDashProgress(bar: DashLineProgressBar, progress: Int) {
        if (getFontColor() == null) {
            super.setDashProgress(bar, progress)
        } else {
            bar.activeColor = getFontColor()!!
            bar.setProgressPercent(progress)
        }
    }

    override fun getLayoutId14() = R.layout.layoutId2131558637

    /**
     * A null bar is ignored. The integer progress is widened to Float, so 42 becomes 42.0f, and
     * the font color is passed even when it is null.
     */
    override fun setIncompleteProgress(progressBar: IncompleteProgressBar?, progress: Int) {
        if (progressBar != null) {
            progressBar.setProgress(progress.toFloat(), getFontColor())
        }
    }

    override fun bindStatusIcon(view: View) {
        val iconRes = if (SystemInfo.isDarkMode())
            R.drawable.drawableId2131231120
        else
            R.drawable.drawableId2131231119
        val iconView = view.findViewById<ImageView>(R.id.viewId2131363198)
        setImageResourceWithTint(iconView, iconRes, getFontColor())

        val textView = view.findViewById<TextView>(R.id.viewId2131363199)
        applyTextStyle(textView, null, getFontColor(), getFontTypeface())
    }

    /**
     * The base class binds memory first. The icon tint is added afterwards, and only when both the
     * icon view and a font color exist.
     */
    override fun bindMemory(view: View) {
        super.bindMemory(view)
        val iconView = view.findViewById<ColorFilterImageView>(R.id.viewId2131362844)
        if (iconView != null) {
            val color = getFontColor()
            if (color != null) {
                iconView.setColorFilter(color.toInt())
            }
        }
    }

    override fun bindSignal(view: View) {
        val signalIcon = if (SystemInfo.isLargeScreen())
            R.drawable.drawableId2131231118
        else
            R.drawable.drawableId2131231117
        val iconView = view.findViewById<ImageView>(R.id.viewId2131364000)
        this.setImageResourceWithTint(iconView, signalIcon, getFontColor())

        val statusText = view.findViewById<TextView>(R.id.viewId2131364001)
        applyTextStyle(statusText, null, getFontColor(), getFontTypeface())
    }
}
