/*
 * Renders a long-title variant of the text day widget. It supplies its own layout and overrides
 * the binding methods of the aliased MemorialDayWidget6. The title is cut to 30 characters and the
 * field under hx8ba is blanked. The day count field shows one more than the config's count, and
 * the target date is written as monthName.DD.year.
 */
package memorialday.widget


import memorialday.widget.MemorialDayWidget6 as TextDayWidget
import android.content.Context
import android.text.TextUtils
import android.view.View
import dranotia.CalendarUtil
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig

open class LongTitleWidget(
    context: Context,
    tag: String
) : TextDayWidget(context, tag) {

    override fun getLayoutId(): Int {
        return R.layout.lezi
    }

    override fun bindAliveText(
        config: BlueskyMemorialDayConfig,
        view: View
    ) {
        // A 45-character title keeps its first 30 characters; shorter titles are unchanged.
        val titleText = truncate(config.titleDesc, 30)
        applyTextStyle(view.findViewById(R.id.rmd), titleText, fontColor, typeface)
    }

    override fun clearTexts(
        config: BlueskyMemorialDayConfig,
        view: View
    ) {
        applyTextStyle(view.findViewById(R.id.hx8ba), null, fontColor, typeface)
    }

    override fun bindTargetTime(
        config: BlueskyMemorialDayConfig,
        view: View
    ) {
        // Shows the count plus one: a dayCount of 9 displays "10".
        val dayText = (config.getDatePoor().dayCount + 1).toString()
        applyTextStyle(view.findViewById(R.id.p5ceo9ha), dayText, fontColor, typeface)
    }

    override fun truncate(titleDesc: String, maxLength: Int): String {
        val text = if (TextUtils.isEmpty(titleDesc)) "" else titleDesc
        // minOf keeps substring in range, so an empty or short title is returned whole.
        return text.substring(0, minOf(text.length, maxLength))
    }

    override fun bindDayCount(
        config: BlueskyMemorialDayConfig,
        view: View
    ) {
        val date = CalendarUtil.toTimeHolder(config.targetTimeStamp)
        // The day is padded to two digits, so the 3rd gives monthName.03.year.
        val dateText = "${date.monthName}.${"%02d".format(date.monthDay)}.${date.year}"
        applyTextStyle(view.findViewById(R.id.th3i9gdn), dateText, fontColor, typeface)
    }

}
