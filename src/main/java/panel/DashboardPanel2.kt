/*
 * Renders the second dashboard layout on BatteryPanel, splitting the clock into hour, minute and
 * day-period views and formatting the date as day then month name. The battery hook is overridden
 * to show the system volume, and the storage hook shows a percent, an IncompleteProgressBar and a
 * total/used size string. The bluetooth, gps and volume icons are set without an explicit tint
 * colour, while all labels use the font colour and typeface. Item width and height come from this
 * layout's own dimension resources.
 */
package panel

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.selsator.livewallpaper.utils.SystemInfo
import com.selsator.livewallpaper.widget.widgets.dashboard.view.IncompleteProgressBar
import com.selsator.livewallpaper.widget.widgets.panel.data.BlueskyPanelCommonConfig
import dranotia.CalendarUtil as DateTimeUtils
import dranotia.StorageUtils as MemoryInfoProvider
import dranotia.VolumeInfoProvider

open class DashboardPanel2(context: Context, tag: String) :
    BatteryPanel(context, tag) {

    override fun getLayoutId14(): Int = com.selsator.livewallpaper.R.layout.layout_dashboard_panel_2

    /**
     * The width and height overrides return pixel offsets from dimension resources specific to
     * this layout.
     */
    override fun getItemWidth(): Int = context.resources.getDimensionPixelOffset(com.selsator.livewallpaper.R.dimen.dashboard2_item_width)

    /**
     * The current time is always read from nowMillis; dayOfHours only selects the pattern. Exactly
     * 24 gives "HH", and any other value gives "hh", e.g. 15:07 shows "15" or "03".
     */
    override fun formatTime(dayOfHours: Int): String {
        return if (dayOfHours == 24) {
            DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "HH")
        } else {
            DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "hh")
        }
    }

    override fun getItemHeight(): Int = context.resources.getDimensionPixelOffset(com.selsator.livewallpaper.R.dimen.dashboard2_font_offset)

    /**
     * The day is not zero-padded and is followed by a space and the month name, e.g. monthDay 5
     * gives "5 " plus the month name.
     */
    override fun getDateText(): String {
            val time = DateTimeUtils.nowTime()
            val dayText = time.monthDay.toString()
            val monthText = time.monthName
            return "$dayText $monthText"
        }

    /**
     * Hour and minute go to separate views. The day period is set whatever dayOfHours is, because
     * nothing here hides it in 24-hour mode.
     */
    override fun bindTime(config: BlueskyPanelCommonConfig, layout: View) {
        val hourText = formatTime(config.dayOfHours)
        applyTextStyle(
            layout.findViewById<TextView>(com.selsator.livewallpaper.R.id.tv_hour),
            hourText,
            getFontColor(),
            getFontTypeface()
        )
        applyTextStyle(
            layout.findViewById<TextView>(com.selsator.livewallpaper.R.id.tv_minute),
            DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "mm"),
            getFontColor(),
            getFontTypeface()
        )
        applyTextStyle(
            layout.findViewById<TextView>(com.selsator.livewallpaper.R.id.tv_day_period),
            DateTimeUtils.nowTime().dayPeriod,
            getFontColor(),
            getFontTypeface()
        )
    }

    override fun bindStatusIcon(layout: View) {
        val drawableRes = if (SystemInfo.isBluetoothEnabled()) {
            com.selsator.livewallpaper.R.drawable.ic_dashboard2_bluetooth_on
        } else {
            com.selsator.livewallpaper.R.drawable.ic_dashboard2_bluetooth_off
        }
        setImageResourceWithTint(
            layout.findViewById<ImageView>(com.selsator.livewallpaper.R.id.iv_bluetooth),
            drawableRes
        )
        applyTextStyle(
            layout.findViewById<TextView>(com.selsator.livewallpaper.R.id.tv_bluetooth),
            null,
            getFontColor(),
            getFontTypeface()
        )
    }

    override fun bindSignal(layout: View) {
        val drawableRes = if (SystemInfo.isGpsOn()) {
            com.selsator.livewallpaper.R.drawable.ic_dashboard2_gps_on
        } else {
            com.selsator.livewallpaper.R.drawable.ic_dashboard2_gps_off
        }
        setImageResourceWithTint(
            layout.findViewById<ImageView>(com.selsator.livewallpaper.R.id.iv_gps),
            drawableRes
        )
        applyTextStyle(
            layout.findViewById<TextView>(com.selsator.livewallpaper.R.id.tv_gps),
            null,
            getFontColor(),
            getFontTypeface()
        )
    }

    override fun bindBattery(layout: View) {
        // Here the battery hook fills the volume row. The system volume percent drives the bar,
        // the label (40 gives "40%") and the icon choice.
        val percent = VolumeInfoProvider.getVolumeInfo(context).systemVolumePercent
        setProgressValue(
            layout.findViewById<ProgressBar>(com.selsator.livewallpaper.R.id.progress_bar_volume),
            percent
        )
        applyTextStyle(
            layout.findViewById<TextView>(com.selsator.livewallpaper.R.id.tv_volume_percent),
            "$percent%",
            getFontColor(),
            getFontTypeface()
        )
        applyTextStyle(
            layout.findViewById<TextView>(com.selsator.livewallpaper.R.id.tv_volume_label),
            null,
            getFontColor(),
            getFontTypeface()
        )
        // Zero or any negative percent selects the off icon, and any positive value, even 1,
        // selects the on icon.
        val drawableRes = if (percent <= 0) {
            com.selsator.livewallpaper.R.drawable.ic_dashboard2_volume_off
        } else {
            com.selsator.livewallpaper.R.drawable.ic_dashboard2_volume_on
        }
        setImageResourceWithTint(
            layout.findViewById<ImageView>(com.selsator.livewallpaper.R.id.iv_volume_icon),
            drawableRes
        )
    }

    override fun bindStorage(layout: View) {
        // getStorageStats is called again for each value below, so the percent and the sizes each
        // come from a separate read.
        val percent = MemoryInfoProvider.getStorageStats().percent
        val incompleteProgressBar =
            layout.findViewById<IncompleteProgressBar>(com.selsator.livewallpaper.R.id.progress_bar_storage)
        // The storage percent goes to the IncompleteProgressBar through the inherited
        // setIncompleteProgress rather than setProgressValue.
        setIncompleteProgress(incompleteProgressBar, percent)
        applyTextStyle(
            layout.findViewById<TextView>(com.selsator.livewallpaper.R.id.tv_storage_percent),
            "$percent%",
            getFontColor(),
            getFontTypeface()
        )
        applyTextStyle(
            layout.findViewById<TextView>(com.selsator.livewallpaper.R.id.tv_storage_label),
            null,
            getFontColor(),
            getFontTypeface()
        )
        // freePair holds the used amount, computed as total minus available bytes, converted to
        // Float and passed to formatSize with 0. The pair's first and second are concatenated as
        // value then unit.
        val freePair = MemoryInfoProvider.formatSize(MemoryInfoProvider.getStorageStats().let { (it.totalBytes - it.availableBytes).toFloat() }, 0)
        // The total is formatted the same way, so both halves of the string share the same
        // formatSize settings.
        val totalPair = MemoryInfoProvider.formatSize(MemoryInfoProvider.getStorageStats().totalBytes.toFloat(), 0)
        // Shown as "<total>/<used>", each value followed by its unit
        val storageText = "${totalPair.first}${totalPair.second}/${freePair.first}${freePair.second}"
        applyTextStyle(
            layout.findViewById<TextView>(com.selsator.livewallpaper.R.id.tv_storage_size),
            storageText,
            getFontColor(),
            getFontTypeface()
        )
    }
}
