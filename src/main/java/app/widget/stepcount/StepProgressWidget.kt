/*
 * Circle-ring widget that also fills vertical bars from step history. bindDetails asks the holder
 * for history of type 4 and binds one bar per entry, in the order of progressIds, with the font
 * color, typeface and target. The ring comes from CircleStepWidget's updateProgress.
 */
package app.widget.stepcount

import android.content.Context
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.StepVerticalProgressBar
import com.selsator.livewallpaper.widget.widgets.stepcount.data.StepCountConfig

/**
 * 步数小部件
 */
open class StepProgressWidget(context: Context, tag: String) : CircleStepWidget(context, tag) {
    /**
     * Bar ids in fill order, so the first history entry goes to the first id. Only four ids exist,
     * so a fifth entry would index past the list and throw.
     */
    private val progressIds by lazy {
        arrayListOf<Int>(
            R.id.viewId2131363562,
            R.id.viewId2131363561,
            R.id.viewId2131363560,
            R.id.viewId2131363559
        )
    }

    override val widgetId: Int get() {
        return R.layout.layoutId2131559007
    }

    override val widgetHeight: Int get() {
        return context.getResources().getDimensionPixelOffset(R.dimen.dimenId2131165325)
    }

    override val widgetWidth: Int get() {
        return context.getResources().getDimensionPixelOffset(R.dimen.dimenId2131165326)
    }

    override fun bindDetails(config: StepCountConfig, layout: View, data: MutableMap<String?, Any?>) {
        val scenarios = StepDataHolder.getInstance().queryHistory(4)
        var index = 0

        for (scenario in scenarios) {
            val progressView =
                layout.findViewById<StepVerticalProgressBar>(
                    progressIds.get(index)!!
                )
            index++
            progressView.bindData(
                null,
                fontColor,
                typeface,
                config.targetStepCount
            )
        }
    }
}
