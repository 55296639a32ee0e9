/*
 * Renders the date-and-time panel on BaseDatePanel with a corner radius of 1. After the base
 * binding it adds a second photo when the config has at least two, formats the clock and today's
 * date, and fills a countdown block. That block holds the next target date, the title, the day
 * difference and a label. The countdown texts take their colour from config.getFontColor(), while
 * the time and date use the fontColor property.
 */
package panel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.panel.data.BlueskyPanelCommonConfig
import dranotia.CalendarUtil as DateTimeUtils

class DateTimePanel(context: Context, tag: String) :
    BaseDatePanel(context, tag) {

    override val layoutId: Int
        get() = R.layout.layout_date_time_panel

    override val cornerRadius: Int
        get() = 1

    override fun bindFirstPhoto(
        layout: View,
        config: BlueskyPanelCommonConfig,
        data: Map<String, Bitmap?>
    ) {
        super.bindFirstPhoto(layout, config, data)
        // A missing photo list ends the method after the base binding, with no error.
        val photoList = config.photoItemList ?: return
        // The second photo only exists when at least two are configured
        if (photoList.size < 2) return
        val item = photoList[1]
        // If the path is absent from data, the lookup yields null and setPreviewBitmap receives
        // null.
        val bitmap = data[item.photoPath] as Bitmap?
        setPreviewBitmap(layout.findViewById<ImageView>(R.id.iv_photo_second), bitmap)
    }

    override fun bindData(layout: View, data: Map<String, Bitmap?>, config: BlueskyPanelCommonConfig) {
        // The base binding runs first, and the countdown texts are bound after it on every data
        // bind.
        super.bindData(layout, data, config)
        bindTexts(layout, config)
    }

    override fun bindTime(layout: View, config: BlueskyPanelCommonConfig) {
        // Exactly 24 selects "HH:mm" and any other value selects "hh:mm", e.g. 21:05 shows "21:05"
        // or "09:05".
        val format = if (config.dayOfHours == 24) "HH:mm" else "hh:mm"
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_time),
            DateTimeUtils.formatNow(format),
            fontColor,
            fontTypeface
        )
    }

    override fun bindDate(layout: View, config: BlueskyPanelCommonConfig) {
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_date),
            DateTimeUtils.formatNow("yyyy/MM/dd"),
            fontColor,
            fontTypeface
        )
    }

    fun bindTexts(layout: View, config: BlueskyPanelCommonConfig) {
        // The target date comes from config.getNextTargetTimestamp(), not from the current time,
        // and uses the same "yyyy/MM/dd" pattern as bindDate.
        val dateText = DateTimeUtils.formatTime(config.getNextTargetTimestamp(), "yyyy/MM/dd")
        val textColor = config.getFontColor()
        // Each view is looked up with ?., so a layout without a given view simply skips that
        // block.
        layout.findViewById<TextView>(R.id.tv_target_date)?.apply {
            text = dateText
            typeface = fontTypeface
            setTextColor(textColor)
        }
        layout.findViewById<TextView>(R.id.tv_title)?.apply {
            text = config.titleDesc
            typeface = fontTypeface
            setTextColor(textColor)
        }
        layout.findViewById<TextView>(R.id.tv_days)?.apply {
            // The number shown is getDays() of config.getDatePoor(), converted to text with no
            // formatting.
            text = config.getDatePoor().getDays().toString()
            typeface = fontTypeface
            setTextColor(textColor)
        }
        // The label's text is left as set in the layout; only the typeface and colour are applied.
        layout.findViewById<TextView>(R.id.tv_days_label)?.apply {
            typeface = fontTypeface
            setTextColor(textColor)
        }
    }
}
