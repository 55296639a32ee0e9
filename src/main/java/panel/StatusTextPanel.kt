package panel

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.SystemInfo
import util.DateTimeUtils

/**
 * Shows wifi, bluetooth and gps state as "ON" or "OFF" text, not as icons.
 */
open class StatusTextPanel(context: Context, tag: String) :
    PanelWidget(context, tag) {

    override val layoutId14: Int
        get() = R.layout.layout_status_text_panel

    override fun bindHeader(layout: View) {
        val text = if (SystemInfo.helper.isWifiOn()) "ON" else "OFF"
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_wifi),
            text,
            cornerRadius,
            textSize
        )
    }

    override val dateText: String?
        get() {
            val time = DateTimeUtils.nowTime()
            // The day is zero-padded to two digits, so day 5 gives "<month name> 05".
            // String.format uses the default locale for the digits.
            return "${time.getMonthName()} ${String.format("%02d", time.getMonthDay())}"
        }

    override fun bindStatusIcon(layout: View) {
        val text = if (SystemInfo.helper.isBluetoothOn()) "ON" else "OFF"
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_bluetooth),
            text,
            cornerRadius,
            textSize
        )
    }

    override fun bindSignal(layout: View) {
        val text = if (SystemInfo.helper.isGpsOn()) "ON" else "OFF"
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_gps),
            text,
            cornerRadius,
            textSize
        )
    }
}
