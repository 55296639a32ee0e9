/*
 * Renders a dashed-line status panel with wifi, bluetooth and gps rows plus a battery row. Each
 * toggle row picks an on or off drawable from the current SystemInfo state. The battery row shows
 * the charge level both as a percent label and on a DashLineProgressBar. Every bind hook reads
 * live state when it is called, so this class keeps no state between binds.
 */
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
 * styled with getFontColor() and getFontTypeface().
 */
open class DashLinePanel(context: Context, tag: String) :
    PanelWidget(context, tag) {

    override fun getLayoutId14(): Int = R.layout.layout_dash_line_panel

    override fun bindHeader(layout: View) {
        // The wifi state is queried on every bind, so the icon matches the moment the panel is
        // drawn rather than any earlier state.
        val drawableRes = if (SystemInfo.isWifiEnabled2()) {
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
            getFontColor(),
            getFontTypeface()
        )
    }

    /**
     * This is the only path from a percent to the dashed bar, and it is open so subclasses can
     * change how the bar is filled; value is passed through unchanged, e.g. 73 for a 73% charge.
     */
    open fun setDashProgress(dashLineProgressBar: DashLineProgressBar, value: Int) {
        dashLineProgressBar.setProgressPercent(value)
    }

    override fun bindStatusIcon(layout: View) {
        val drawableRes = if (SystemInfo.isBluetoothEnabled()) {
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
            getFontColor(),
            getFontTypeface()
        )
    }

    override fun bindMemory(layout: View) {
        // The level is read through AppUtils.getContext() rather than the panel's own context, and
        // this one value feeds the label, the bar and nothing else.
        val level = BatteryUtil.getBatteryInfo(AppUtils.getContext()).level
        // The label appends a percent sign to the raw level, e.g. 73 becomes "73%".
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_battery_percent),
            "$level%",
            getFontColor(),
            getFontTypeface()
        )
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_battery_label),
            null,
            getFontColor(),
            getFontTypeface()
        )
        // This goes through the open setDashProgress instead of calling the bar directly, so an
        // override in a subclass also changes this row.
        setDashProgress(
            layout.findViewById<DashLineProgressBar>(R.id.progress_bar_battery),
            level
        )
    }

    override fun bindSignal(layout: View) {
        // GPS uses the same on/off selection as the wifi and bluetooth rows, with its own pair of
        // drawables.
        val drawableRes = if (SystemInfo.isGpsOn()) {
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
            getFontColor(),
            getFontTypeface()
        )
    }
}
