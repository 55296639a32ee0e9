/*
 * Memorial-day variant of MemorialDayWidget6 with its own layout and height. Every text view it
 * fills uses the inherited fontColor and typeface. The title is shown with a " birthday" suffix,
 * the target date is shown as month name, zero-padded day and year, and the day count shows days
 * until the anniversary. The extra views show years since the target date and a constellation, and
 * several labels are given null text.
 */
package memorialday.widget

import android.content.Context
import android.text.TextUtils
import android.view.View
import dranotia.CalendarUtil
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.TimeInfo as TimeHolder
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig

open class MemorialDayWidget7(context: Context, tag: String) : MemorialDayWidget6(context, tag) {
    override fun getLayoutId(): Int {
        return R.layout.layoutId2131558591
    }

    override fun bindExtras(config: BlueskyMemorialDayConfig, layout: View) {
        bindDate(config, layout)
        bindCountdown(config,layout)
    }


    override fun bindAliveText(
        config: BlueskyMemorialDayConfig,
        layout: View
    ) {
        // The title is cut to 30 characters before the suffix is added, so a 40-character title
        // shows its first 30 characters followed by " birthday".
        applyTextStyle(
            layout.findViewById(R.id.viewId2131363802),
            truncate(config.titleDesc, 30) + " birthday", fontColor, typeface
        )
        // The icon is tinted with the same color as the text so the two match.
        setImageTint(layout.findViewById(R.id.viewId2131362877), fontColor)
    }

    override val height: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)
    }


    override fun truncate(titleDesc: String, maxLen: Int): String {
        // Empty input becomes an empty string, and min keeps substring in range; for example,
        // "abc" with maxLen 30 gives end 3 and returns "abc".
        val safe: String = if (TextUtils.isEmpty(titleDesc)) "" else titleDesc
        val end: Int = Math.min(safe.length, maxLen)
        return safe.substring(0, end)
    }

    override fun clearTexts(
        config: BlueskyMemorialDayConfig,
        layout: View
    ) {
        // Only this one label is given null text; the view that shows the title is left alone.
        applyTextStyle(
            layout.findViewById(R.id.viewId2131363800),
            null, fontColor, typeface
        )
    }

    override fun bindDayCount(
        config: BlueskyMemorialDayConfig,
        layout: View
    ) {
        // The day is padded to two digits, so the 5th of a month appears as "05" between the month
        // name and the year.
        val th: TimeHolder = CalendarUtil.toTimeHolder(config.targetTimeStamp)

        applyTextStyle(
            layout.findViewById(R.id.viewId2131363796), th.monthName + "." +
                    String.format("%02d", th.monthDay) + "." +
                    th.year, fontColor, typeface
        )
    }

    override fun bindTargetTime(
        config: BlueskyMemorialDayConfig,
        layout: View
    ) {
        // This view shows the number of days until the next anniversary, not the stored timestamp
        // itself.
        applyTextStyle(
            layout.findViewById(R.id.viewId2131363807),
            CalendarUtil.daysUntilAnniversary(config.targetTimeStamp).toString(), fontColor, typeface
        )
    }

    fun bindCountdown(
        config: BlueskyMemorialDayConfig,
        layout: View
    ) {
        // The first label is given null text and the second shows the number of whole years since
        // the target date, as returned by CalendarUtil.
        applyTextStyle(
            layout.findViewById(R.id.viewId2131363794),
            null, fontColor, typeface
        )
        val d: Int = CalendarUtil.yearsSince(config.targetTimeStamp)
        applyTextStyle(
            layout.findViewById(R.id.viewId2131363795),
            d.toString(), fontColor, typeface
        )
    }

    fun bindDate(
        config: BlueskyMemorialDayConfig,
        layout: View
    ) {
        // Like bindCountdown, this gives one label null text and fills the other, here with the
        // constellation for the target date.
        applyTextStyle(
            layout.findViewById(R.id.viewId2131363797),
            null, fontColor, typeface
        )
        val constellationText: String =
            CalendarUtil.constellationOf(config.targetTimeStamp)
        applyTextStyle(
            layout.findViewById(R.id.viewId2131363798),
            constellationText, fontColor, typeface
        )
    }
}
