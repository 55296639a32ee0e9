/*
 * Renders a text-only status panel: wifi, bluetooth and gps each appear as the literal "ON" or
 * "OFF" from current SystemInfo state, with no icons. The date is the month name followed by a
 * two-digit day.
 */
package panel

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.SystemInfo
import dranotia.CalendarUtil as DateTimeUtils

open class StatusTextPanel(context: Context, tag: String) :
    PanelWidget(context, tag) {

    override fun getLayoutId14(): Int = R.layout.layout_status_text_panel

    override fun bindHeader(layout: View) {
        // This is the same on/off test as the icon panels, but it is shown as text in the font
        // colour and typeface.
        val text = if (SystemInfo.isWifiEnabled2()) "ON" else "OFF"
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_wifi),
            text,
            getFontColor(),
            getFontTypeface()
        )
    }

    override fun getDateText(): String {
            val time = DateTimeUtils.nowTime()
            // The day is zero-padded to two digits, e.g. monthDay 5 gives "05" after the month
            // name and a space.
            return "${time.monthName} ${String.format("%02d", time.monthDay)}"
        }

    override fun bindStatusIcon(layout: View) {
        val text = if (SystemInfo.isBluetoothEnabled()) "ON" else "OFF"
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_bluetooth),
            text,
            getFontColor(),
            getFontTypeface()
        )
    }

    override fun bindSignal(layout: View) {
        val text = if (SystemInfo.isGpsOn()) "ON" else "OFF"
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_gps),
            text,
            getFontColor(),
            getFontTypeface()
        )
    }
}
