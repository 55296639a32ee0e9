/*
 * Step widget with a single circular progress ring. It supplies its layout and pixel size and
 * fills the ring with the capped percent the base class computes, leaving bindDetails empty.
 */
package app.widget.stepcount

import android.content.Context
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.CirclePercentBar
import com.selsator.livewallpaper.widget.widgets.stepcount.data.StepCountConfig

/**
 * 步数小部件
 */
open class CircleStepWidget(context: Context, tag: String) : BaseStepWidget(context, tag) {
    override val widgetId: Int get() {
        return R.layout.layoutId2131559009
    }

    override val widgetHeight: Int get() {
        return context.getResources().getDimensionPixelOffset(R.dimen.dimenId2131165324)
    }

    override val widgetWidth: Int get() {
        return context.getResources().getDimensionPixelOffset(R.dimen.dimenId2131165323)
    }

    override fun updateProgress(config: StepCountConfig, layout: View, progressColor: Int?, percent: Int) {
        val progressBar = layout.findViewById<CirclePercentBar?>(R.id.viewId2131363566)
        // Layouts without this ring id get null here and skip the update.
        if (null != progressBar) {
            progressBar.setProgress(percent.toFloat(), progressColor)
        }
    }
}
