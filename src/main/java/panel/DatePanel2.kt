/*
 * Binds a date panel that shows a formatted target date, a title and a day count from the panel
 * config, all in the panel's typeface and the config's font color. bindData runs the base binding
 * and then bindDateTexts. bindTime and bindWeek are overridden with empty bodies, so those parts
 * are not bound here.
 */
package panel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.panel.data.BlueskyPanelCommonConfig
import dranotia.CalendarUtil

class DatePanel2(context: Context, tag: String) : BaseDatePanel(context, tag) {

     override fun bindFirstPhoto(view: View, config: BlueskyPanelCommonConfig, data: Map<String, Bitmap?>) {
        super.bindFirstPhoto(view, config, data)
    }

    override fun bindData(view: View, data: Map<String, Bitmap?>, config: BlueskyPanelCommonConfig) {
        super.bindData(view, data, config)
        this.bindDateTexts(view, config)
    }

    override fun bindTime(view: View, config: BlueskyPanelCommonConfig) {
    }

    override fun bindWeek(view: View, config: BlueskyPanelCommonConfig) {
    }

    /**
     * Each view is looked up as nullable and skipped when absent, so a layout missing any of these
     * ids still binds the rest.
     */
    fun bindDateTexts(view: View, config: BlueskyPanelCommonConfig) {
        // The pattern gives a four-digit year, then a two-digit month and day, separated by
        // slashes.
        val monthTxt = CalendarUtil.formatTime(config.getNextTargetTimestamp(), "yyyy/MM/dd")
        val color = config.getFontColor()

        val monthTextView = view.findViewById<TextView?>(R.id.viewId2131363789)
        if (monthTextView != null) {
            monthTextView.setText(monthTxt)
            monthTextView.setTypeface(this.fontTypeface)
            monthTextView.setTextColor(color)
        }

        val stellung = view.findViewById<TextView?>(R.id.viewId2131363790)
        if (stellung != null) {
            stellung.setText(config.titleDesc)
            stellung.setTypeface(this.fontTypeface)
            stellung.setTextColor(color)
        }

        val dayNumberView = view.findViewById<TextView?>(R.id.viewId2131363791)
        if (dayNumberView != null) {
            // The days value from getDatePoor() is shown as a plain integer string, so 12 becomes
            // "12".
            dayNumberView.setText(config.getDatePoor().days.toString())
            dayNumberView.setTypeface(this.fontTypeface)
            dayNumberView.setTextColor(color)
        }

        val daysView = view.findViewById<TextView?>(R.id.viewId2131363792)
        // This view keeps its text from the layout, and only typeface and color are applied.
        if (daysView != null) {
            daysView.setTypeface(this.fontTypeface)
            daysView.setTextColor(color)
        }
    }

    override val cornerRadius: Int get() {
        return 1
    }

    override val layoutId: Int get() = R.layout.datePanelLayout

    override val widthPx: Int get() =context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)

    override fun heightPx() =context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)
}
