/*
 * A PanelWidget subclass that uses the panel_battery layout and overrides four bind hooks. The
 * header, status and signal hooks each pick an on or off drawable from one SystemInfo check, tint
 * it and restyle a label. The battery hook shows a percentage taken from VolumeInfoProvider's
 * systemVolumePercent. Labels get null text, so only their color and typeface come from the shared
 * font settings.
 */
package panel


import panel.PanelWidget as BaseTextPanel
import android.content.Context
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.SystemInfo
import dranotia.VolumeInfoProvider

open class BatteryPanel(context: Context, tag: String) : BaseTextPanel(context, tag) {
    override fun getLayoutId14(): Int = R.layout.panel_battery

    override fun bindHeader(view: View) {
        // Bluetooth enabled selects the "on" header icon.
        val deviceL = if (SystemInfo.isBluetoothEnabled()) {
            R.drawable.ic_header_on
        } else {
            R.drawable.ic_header_off
        }
        setImageResourceWithTint(
            view.findViewById(R.id.iv_header_icon),
            deviceL
        )
        applyTextStyle(
            view.findViewById(R.id.tv_header_label),
            null,
            getFontColor(),
            getFontTypeface()
        )
    }

    override fun bindBattery(view: View) {
        val volumeInfo = VolumeInfoProvider.getVolumeInfo(context)
        val battery = volumeInfo.systemVolumePercent

        // The same value drives the progress bar and the label, so 40 shows as "40%".
        setProgressValue(view.findViewById(R.id.pb_battery), battery)
        applyTextStyle(
            view.findViewById(R.id.tv_battery_percent),
            "$battery%",
            getFontColor(),
            getFontTypeface(),
        )
        applyTextStyle(
            view.findViewById(R.id.tv_battery_label),
            null,
            getFontColor(),
            getFontTypeface(),
        )
        // Zero or a negative value switches to the empty icon; anything above zero uses the normal
        // one.
        val icon = if (battery <= 0) {
            R.drawable.ic_battery_empty
        } else {
            R.drawable.ic_battery
        }
        setImageResourceWithTint(
            view.findViewById(R.id.iv_battery_icon),
            icon
        )
    }

    override fun bindStatusIcon(view: View) {
        val id = if (SystemInfo.isMobileDataEnabled()) {
            R.drawable.ic_status_on
        } else {
            R.drawable.ic_status_off
        }
        setImageResourceWithTint(
            view.findViewById(R.id.iv_status_icon),
            id
        )
        applyTextStyle(
            view.findViewById(R.id.tv_status_label),
            null,
            getFontColor(),
            getFontTypeface()
        )
    }

    override fun bindSignal(view: View) {
        // The signal icon follows isWifiEnabled2, and the status icon above follows mobile data.
        val id = if (SystemInfo.isWifiEnabled2()) {
            R.drawable.ic_signal_on
        } else {
            R.drawable.ic_signal_off
        }
        setImageResourceWithTint(
            view.findViewById(R.id.iv_signal_icon),
            id
        )
        applyTextStyle(
            view.findViewById(R.id.tv_signal_label),
            null,
            getFontColor(),
            getFontTypeface()
        )
    }
}
