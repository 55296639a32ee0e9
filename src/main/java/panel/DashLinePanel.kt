package panel

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.DashLineProgressBar
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.SystemInfo
import dranotia.BatteryUtil

/**
 * The icons go through setImageResourceWithTint with no explicit colour, while the labels are
 * styled with cornerRadius and textSize.
 */
open class DashLinePanel(context: Context, tag: String) :
    PanelWidget(context, tag) {

    override val layoutId14: Int
        get() = R.layout.layout_dash_line_panel

    override fun bindHeader(layout: View) {
        val drawableRes = if (SystemInfo.helper.isWifiOn()) {
            R.drawable.ic_dash_line_wifi_on
        } else {
            R.drawable.ic_dash_line_wifi_off
        }
        setImageResourceWithTint(
            layout.findViewById<ImageView>(R.id.iv_wifi),
            drawableRes
        )
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_wifi),
            null,
            cornerRadius,
            textSize
        )
    }

    /**
     * Open so subclasses can change how the bar is driven; the value is passed through unchanged.
     */
    open fun setDashProgress(dashLineProgressBar: DashLineProgressBar, value: Int) {
        dashLineProgressBar.setProgressPercent(value)
    }

    override fun bindStatusIcon(layout: View) {
        val drawableRes = if (SystemInfo.helper.isBluetoothOn()) {
            R.drawable.ic_dash_line_bluetooth_on
        } else {
            R.drawable.ic_dash_line_bluetooth_off
        }
        setImageResourceWithTint(
            layout.findViewById<ImageView>(R.id.iv_bluetooth),
            drawableRes
        )
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_bluetooth),
            null,
            cornerRadius,
            textSize
        )
    }

    override fun bindMemory(layout: View) {
        // This slot shows the battery level. A single read feeds both the text and the dash bar,
        // so a level of 57 gives "57%" and a bar at 57.
        val level = BatteryUtil.getBatteryInfo(AppUtils.getPackageInfo()).getLevel()
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_battery_percent),
            "$level%",
            cornerRadius,
            textSize
        )
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_battery_label),
            null,
            cornerRadius,
            textSize
        )
        // The layout must contain progress_bar_battery. A null lookup fails Kotlin's non-null
        // parameter check and throws.
        setDashProgress(
            layout.findViewById<DashLineProgressBar>(R.id.progress_bar_battery),
            level
        )
    }

    override fun bindSignal(layout: View) {
        val drawableRes = if (SystemInfo.helper.isGpsOn()) {
            R.drawable.ic_dash_line_gps_on
        } else {
            R.drawable.ic_dash_line_gps_off
        }
        setImageResourceWithTint(
            layout.findViewById<ImageView>(R.id.iv_gps),
            drawableRes
        )
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_gps),
            null,
            cornerRadius,
            textSize
        )
    }
}
