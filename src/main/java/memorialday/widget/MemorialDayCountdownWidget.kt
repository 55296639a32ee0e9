/*
 * Renders a countdown variant of the progress widget. After the parent's extra bindings, it
 * restyles the percent label and fills the content label with two counts: days passed since the
 * configured start, and days left until the next target. getDayCounts reads the clock once, so
 * both counts refer to the same instant. The preview height comes from the small-height dimension.
 */
package memorialday.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import dranotia.CalendarUtil
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig

open class MemorialDayCountdownWidget(context: Context, tag: String) :
    ProgressBaseWidget(context, tag) {

    override fun bindExtras(
        data: BlueskyMemorialDayConfig,
        memorialDayView: View,
    ) {
        super.bindExtras(data,memorialDayView)

        applyTextStyle(
            memorialDayView.findViewById<TextView>(R.id.memoday_percent),
            null,
            fontColor,
            typeface
        )

        // The counts are the days fields of splitDuration. The label reads like "10 Days Passed
        // 3 Days Left".
        val (progress, remaining) = getDayCounts(data)
        val content = "$progress Days Passed   $remaining Days Left"
        applyTextStyle(
            memorialDayView.findViewById<TextView>(R.id.memoday_content),
            content,
            fontColor,
            typeface
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.memoday_widget2
    }

    /**
     * Replaces the inherited height with the small preview height, in pixels.
     */
    override val height: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_preview_small_height)
    }


    /**
     * Both deltas are measured from the single currentTime value. A start time in the future, or a
     * target already past, gives a negative delta to splitDuration.
     */
    fun getDayCounts(data: BlueskyMemorialDayConfig): Pair<Int, Int> {
        val startTimestamp = data.startTime
        val futureTarget = data.getNextTargetTimestamp()
        val currentTime = CalendarUtil.nowMillis()

        val startDelta = currentTime - startTimestamp
        val futureDelta = futureTarget - currentTime

        val passed = CalendarUtil.splitDuration(startDelta)
        val remain = CalendarUtil.splitDuration(futureDelta)

        return passed.days to remain.days
    }
}
