/*
 * Keeps MemorialDayWidget5's load-and-render flow but uses another layout and the small preview
 * height. The four progress views are WaveLoadingView instances whose process field receives the
 * truncated results of the day, week, day-of-month and year CalendarUtil percent functions. Labels
 * show the same values with one decimal and a percent sign, and four content labels receive only
 * the font color. Because this overrides bindProgressViews, the parent's loadImagesAndBind calls
 * this version once images have loaded.
 */
package memorialday.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import dranotia.CalendarUtil
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.WaveLoadingView
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig

open class MemorialDayWaveWidget(context: Context, tag: String) : MemorialDayWidget5(context, tag) {

    override fun getLayoutId(): Int {
        return R.layout.memoday_widget50
    }

    override fun bindProgressViews(
        data: BlueskyMemorialDayConfig,
        view: View,
    ) {
        // The ?. calls skip any view absent from the layout. Each CalendarUtil function is called
        // again for its label, so a bar and its label can differ if the clock moves between calls.
        view.findViewById<WaveLoadingView>(R.id.memoday_progress1)?.process =
            CalendarUtil.dayRemainingPercent().toInt()

        view.findViewById<WaveLoadingView>(R.id.memoday_progress2)?.process =
            CalendarUtil.weekRemainingPercent().toInt()

        view.findViewById<WaveLoadingView>(R.id.memoday_progress3)?.process =
            CalendarUtil.dayOfMonthPercent().toInt()

        view.findViewById<WaveLoadingView>(R.id.memoday_progress4)?.process =
            CalendarUtil.yearRemainingPercent().toInt()

        // String.format follows the default locale, so 42.93 shows as 42.9% here and may use a
        // comma as the decimal separator under other locales.
        applyTextStyle(
            view.findViewById<TextView>(R.id.memoday_progress_tv1),
            String.format("%.1f", CalendarUtil.dayRemainingPercent()) + "%",
            fontColor,
        )

        applyTextStyle(
            view.findViewById<TextView>(R.id.memoday_progress_tv2),
            String.format("%.1f", CalendarUtil.weekRemainingPercent()) + "%",
            fontColor,
        )

        applyTextStyle(
            view.findViewById<TextView>(R.id.memoday_progress_tv3),
            String.format("%.1f", CalendarUtil.dayOfMonthPercent()) + "%",
            fontColor,
        )

        applyTextStyle(
            view.findViewById<TextView>(R.id.memoday_progress_tv4),
            String.format("%.1f", CalendarUtil.yearRemainingPercent()) + "%",
            fontColor,
        )

        // Null text means these labels receive only the font color.
        applyTextStyle(
            view.findViewById<TextView>(R.id.memoday_progress_content1),
            null,
            fontColor,
        )

        applyTextStyle(
            view.findViewById<TextView>(R.id.memoday_progress_content2),
            null,
            fontColor,
        )

        applyTextStyle(
            view.findViewById<TextView>(R.id.memoday_progress_content3),
            null,
            fontColor,
        )

        applyTextStyle(
            view.findViewById<TextView>(R.id.memoday_progress_content4),
            null,
            fontColor,
        )
    }


    override fun getBitmapWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_preview_small_panel_width)
    }

    /**
     * The width matches the parent's, while the height switches from the big to the small preview
     * dimension.
     */
    override fun getBitmapHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_preview_small_height)
    }
}
