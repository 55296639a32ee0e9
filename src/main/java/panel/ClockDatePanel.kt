/*
 * Extends the base date panel with the panel_clock_date layout. It adds a single-line clock, a
 * second photo slot and a lunar date line. bindData runs every base binding first and then sets
 * the lunar date, using the same font color and typeface from applyConfig.
 */
package panel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.panel.data.BlueskyPanelCommonConfig
import app.image.LunarCalendar
import dranotia.CalendarUtil
import java.util.Date

class ClockDatePanel(context: Context, tag: String) : BaseDatePanel(context, tag) {

    override fun bindFirstPhoto(
        view: View,
        config: BlueskyPanelCommonConfig,
        data: Map<String, Bitmap?>
    ) {
        // The base call fills the first photo. A second photo is shown only when there are at
        // least two items, and it is shown even if the data map is empty.
        super.bindFirstPhoto(view, config, data)
        val photoItems = config.photoItemList
        if (photoItems.isNullOrEmpty()) {
            return
        }
        if (photoItems.size <= 1) return

        setPreviewBitmap(
            view.findViewById(R.id.iv_photo_second),
            data[photoItems[1].photoPath]
        )
    }

    override val layoutId: Int get() = R.layout.panel_clock_date

    override fun bindData(
        view: View,
        data: Map<String, Bitmap?>,
        config: BlueskyPanelCommonConfig
    ) {
        super.bindData(view, data, config)
        bindChineseDate(view, config)
    }

    fun bindChineseDate(view: View, config: BlueskyPanelCommonConfig) {
        val lunar = LunarCalendar.fromDate(Date())
        // Joins the lunar year, month and day with 年 and 月, so month 3 day 15 ends in "年3月15" with
        // no character after the day.
        val chineseDate =
            lunar.year().toString() + "年" + lunar.month() + "月" + lunar.day()

        applyTextStyle(
            view.findViewById(R.id.tv_lunar_date),
            chineseDate,
            fontColor,
            fontTypeface
        )
    }

    /**
     * Uses a colon on one line instead of the base's line break: "HH:mm" when dayOfHours is 24,
     * otherwise the 12-hour "hh:mm".
     */
    override fun bindTime(view: View, config: BlueskyPanelCommonConfig) {
        applyTextStyle(
            view.findViewById(R.id.tv_time),
           if (config.dayOfHours == 24) CalendarUtil.formatNow("HH:mm") else CalendarUtil.formatNow("hh:mm"),
           fontColor,
            fontTypeface
        )
    }

    override fun bindDate(view: View, config: BlueskyPanelCommonConfig) {
        applyTextStyle(
            view.findViewById(R.id.tv_date),
            CalendarUtil.formatNow("MM月dd日"),
            fontColor,
            fontTypeface
        )
    }
}
