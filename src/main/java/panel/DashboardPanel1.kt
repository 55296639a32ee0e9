/*
 * Renders the first dashboard layout on PanelWidget, recolouring every icon with the panel font
 * colour. The memory and percent rows let the base binding run first and then tint their icon, so
 * the tint lands after whatever the base sets. Progress bars are filled through setProgressValue,
 * which here also hands the font colour to the bar.
 */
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
 * tint it with getFontColor() and style their label with null text.
 */
open class DashboardPanel1(context: Context, tag: String) :
    PanelWidget(context, tag) {

    override fun getLayoutId14(): Int = R.layout.layout_dashboard_panel_1

    override fun bindHeader(layout: View) {
        val drawableRes = if (SystemInfo.isWifiEnabled2()) {
            R.drawable.ic_dashboard1_wifi_on
        } else {
            R.drawable.ic_dashboard1_wifi_off
        }
        setImageResourceWithTint(
            layout.findViewById<ImageView>(R.id.iv_wifi),
            drawableRes,
            getFontColor()
        )
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_wifi),
            null,
            getFontColor(),
            getFontTypeface()
        )
    }

    /**
     * A null view is skipped without error. A non-null view must be a CustomProgressBar for the
     * cast to succeed, and it receives the value together with the current font colour.
     */
    override fun setProgressValue(view: ProgressBar?, value: Int) {
        if (view != null) {
            // The panel's progress bar is always a CustomProgressBar
            (view as CustomProgressBar).setProgressWithColor(value, getFontColor())
        }
    }

    override fun bindStatusIcon(layout: View) {
        val drawableRes = if (SystemInfo.isBluetoothEnabled()) {
            R.drawable.ic_dashboard1_bluetooth_on
        } else {
            R.drawable.ic_dashboard1_bluetooth_off
        }
        setImageResourceWithTint(
            layout.findViewById<ImageView>(R.id.iv_bluetooth),
            drawableRes,
            getFontColor()
        )
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_bluetooth),
            null,
            getFontColor(),
            getFontTypeface()
        )
    }

    override fun bindMemory(layout: View) {
        // The base binding runs first so that the icon tint below is applied after it and is not
        // replaced by it.
        super.bindMemory(layout)
        setImageTint(layout.findViewById<ImageView>(R.id.iv_memory_icon), getFontColor())
    }

    override fun bindSignal(layout: View) {
        // Only the drawable pair differs from the wifi and bluetooth rows; the tint and label
        // styling are the same.
        val drawableRes = if (SystemInfo.isGpsOn()) {
            R.drawable.ic_dashboard1_gps_on
        } else {
            R.drawable.ic_dashboard1_gps_off
        }
        setImageResourceWithTint(
            layout.findViewById<ImageView>(R.id.iv_gps),
            drawableRes,
            getFontColor()
        )
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_gps),
            null,
            getFontColor(),
            getFontTypeface()
        )
    }

    /**
     * This has the same order as bindMemory: the base binding runs first, then the percent icon is
     * tinted with the font colour.
     */
    override fun bindPercent(layout: View) {
        super.bindPercent(layout)
        setImageTint(layout.findViewById<ImageView>(R.id.iv_percent_icon), getFontColor())
    }
}
