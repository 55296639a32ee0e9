/*
 * Fills a dashboard panel with the current time, the date, storage use and battery level. bindData
 * lets BaseDatePanel bind first, then adds storage and then battery. Each of these looks up its
 * views in the inflated layout and styles them with the panel's shared fontColor and fontTypeface.
 * The progress bars take percentages straight from the storage and battery helpers.
 */
package panel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.dashboard.view.IncompleteProgressBar
import com.selsator.livewallpaper.widget.widgets.panel.data.BlueskyPanelCommonConfig
import com.selsator.livewallpaper.utils.AppUtils
import dranotia.BatteryUtil
import dranotia.CalendarUtil
import dranotia.StorageUtils as ClockUtil

class DashboardPanel(context: Context, tag: String) : BaseDatePanel(context, tag) {
    override val layoutId: Int
        get() = R.layout.panel_dashboard


    override fun bindData(
        layout: View,
        data: Map<String, Bitmap?>,
        config: BlueskyPanelCommonConfig
    ) {
        super.bindData(layout, data, config)

        // Storage and battery are read again on every bind, so each refresh shows the current
        // values.
        bindStorage(layout, config)
        bindBattery(layout, config)
    }

    override fun bindTime(layout: View, config: BlueskyPanelCommonConfig) {
        // A dayOfHours of 24 selects the HH pattern; any other value, such as 12, uses the hh
        // pattern.
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_time),
            CalendarUtil.formatNow(if (config.dayOfHours == 24) "HH:mm" else "hh:mm"),
            fontColor,
            fontTypeface
        )
    }

    override fun bindDate(layout: View, config: BlueskyPanelCommonConfig) {
        applyTextStyle(layout.findViewById<TextView>(R.id.tv_date), CalendarUtil.formatNow("yyyy年MM月dd日"), fontColor, fontTypeface)
    }

    fun bindBattery(layout: View, config: BlueskyPanelCommonConfig) {
        val batteryInfo = BatteryUtil.getBatteryInfo(AppUtils.getContext())
        val batteryLevel = batteryInfo.level
        applyTextStyle(layout.findViewById<TextView>(R.id.tv_battery), "${batteryLevel}%", fontColor, fontTypeface)

        applyTextStyle(layout.findViewById<TextView>(R.id.ic_status10), null, fontColor, fontTypeface)

        // The same battery level drives both the percent text and the incomplete progress bar.
        setIncompleteProgress(layout.findViewById<IncompleteProgressBar>(R.id.incomplete), batteryLevel)
    }

    fun bindStorage(
        layout: View,
        config: BlueskyPanelCommonConfig
    ) {
        val usedPercent = ClockUtil.getStorageStats().percent
        setIncompleteProgress(layout.findViewById<IncompleteProgressBar>(R.id.incomplete2), usedPercent)

        // formatSize returns a pair, and its two parts are joined into one string, first then
        // second, before display.
        val spanned = ClockUtil.formatSize(ClockUtil.getStorageStats().totalBytes.toFloat(), 2)
        applyTextStyle(layout.findViewById<TextView>(R.id.ic_status1), spanned.first + spanned.second, fontColor, fontTypeface)
        applyTextStyle(layout.findViewById<TextView>(R.id.ic_status11), null, fontColor, fontTypeface)

    }

}
