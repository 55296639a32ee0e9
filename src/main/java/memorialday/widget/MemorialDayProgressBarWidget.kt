/*
 * Progress-bar variant with its own layout. After the parent's texts, it adds a suffix label. It
 * then sets the bar from the config's progress percent rather than from the Int argument it
 * receives.
 */
package memorialday.widget

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig

open class MemorialDayProgressBarWidget(context: Context, tag: String) :
    ProgressBarWidget(context, tag) {

    override fun getLayoutId(): Int {
        return R.layout.memoday_widget10
    }

    override fun bindTexts(
        data: BlueskyMemorialDayConfig,
        memorialDayView: View,
    ) {
        super.bindTexts(data,memorialDayView)

        // A leading space separates the suffix from the text before it. Color and typeface come
        // from the getter methods.
        applyTextStyle(memorialDayView.findViewById<TextView>(R.id.memoday_fix), " "+data.fix,getFontColorValue(),getTypeface())
    }
    override fun bindProgressBar(
        memorialDayView: View,
        data: BlueskyMemorialDayConfig,
        progressBar1: Int
    ) {
        // The progressBar1 argument is not read here. toInt truncates the percent, so 42.9 becomes
        // 42.
        memorialDayView.findViewById<ProgressBar>(R.id.memoday_progress).progress = getProgressPercent(data).toInt()

    }
}
