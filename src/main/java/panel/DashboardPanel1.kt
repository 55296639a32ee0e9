package panel

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.CustomProgressBar
import com.selsator.livewallpaper.utils.SystemInfo
import android.widget.ImageView
import android.widget.TextView

/**
 * Wifi, bluetooth and gps rows each choose an on or off drawable from the current system state,
 * tint it with cornerRadius and style their label with null text.
 */
open class DashboardPanel1(context: Context, tag: String) :
    PanelWidget(context, tag) {

    override val layoutId14: Int
        get() = R.layout.layout_dashboard_panel_1

    override fun bindHeader(layout: View) {
        // The state is read once per bind, so the icon shows wifi as it was when the panel was
        // last bound.
        val drawableRes = if (SystemInfo.helper.isWifiOn()) {
            R.drawable.ic_dashboard1_wifi_on
        } else {
            R.drawable.ic_dashboard1_wifi_off
        }
        setTintedImageResource(
            layout.findViewById<ImageView>(R.id.iv_wifi),
            drawableRes,
            cornerRadius
        )
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_wifi),
            null,
            cornerRadius,
            textSize
        )
    }

    override fun setProgressValue(view: ProgressBar?, value: Int) {
        // A null view, for example from a layout without this bar, is skipped; a plain ProgressBar
        // would make the cast throw ClassCastException.
        if (view != null) {
            // The panel's progress bar is always a CustomProgressBar
            (view as CustomProgressBar).setProgressWithColor(value, cornerRadius)
        }
    }

    override fun bindStatusIcon(layout: View) {
        val drawableRes = if (SystemInfo.helper.isBluetoothOn()) {
            R.drawable.ic_dashboard1_bluetooth_on
        } else {
            R.drawable.ic_dashboard1_bluetooth_off
        }
        setTintedImageResource(
            layout.findViewById<ImageView>(R.id.iv_bluetooth),
            drawableRes,
            cornerRadius
        )
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_bluetooth),
            null,
            cornerRadius,
            textSize
        )
    }

    override fun bindMemory(layout: View) {
        // The base memory binding runs first, then the icon tint is added on top.
        super.bindMemory(layout)
        setImageTint(layout.findViewById<ImageView>(R.id.iv_memory_icon), cornerRadius)
    }

    override fun bindSignal(layout: View) {
        val drawableRes = if (SystemInfo.helper.isGpsOn()) {
            R.drawable.ic_dashboard1_gps_on
        } else {
            R.drawable.ic_dashboard1_gps_off
        }
        setTintedImageResource(
            layout.findViewById<ImageView>(R.id.iv_gps),
            drawableRes,
            cornerRadius
        )
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_gps),
            null,
            cornerRadius,
            textSize
        )
    }

    override fun bindPercent(layout: View) {
        super.bindPercent(layout)
        // The icon is tinted after the base percent binding, which follows the same order as
        // bindMemory.
        setImageTint(layout.findViewById<ImageView>(R.id.iv_percent_icon), cornerRadius)
    }
}
