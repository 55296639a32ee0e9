/*
 * Step widget with one progress ring and a target label. bindDetails writes the configured target
 * through a format string, and updateProgress fills the ring with the capped percent.
 * ExtendedStepWidget builds on this class.
 */
package app.widget.stepcount

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.CirclePercentBar
import com.selsator.livewallpaper.widget.widgets.stepcount.data.StepCountConfig

/**
 * 步数小部件
 */
open class DefaultStepWidget(context: Context, tag: String) : BaseStepWidget(context, tag) {
    override val widgetId: Int get() {
        return R.layout.layoutId2131559010
    }

    override val widgetHeight: Int get() {
        return context.getResources().getDimensionPixelOffset(R.dimen.dimenId2131165324)
    }

    override val widgetWidth: Int get() {
        return context.getResources().getDimensionPixelOffset(R.dimen.dimenId2131165323)
    }

    protected override fun bindDetails(
        config: StepCountConfig,
        layout: View,
        data: MutableMap<String?, Any?>
    ) {
        val targetView = layout.findViewById<TextView?>(R.id.viewId2131363867)
        // The raw target number goes into the format's placeholder, so a target of 6000 is
        // inserted as 6000.
        val target = context.getString(R.string.targetFormat, config.targetStepCount.toString())
        applyTextStyle(targetView, target, fontColor, typeface)
    }

    override fun updateProgress(config: StepCountConfig, layout: View, progressColor: Int?, percent: Int) {
        val progressBar = layout.findViewById<CirclePercentBar?>(R.id.viewId2131363566)
        // Skipped when the layout lacks the ring id.
        if (null != progressBar) {
            progressBar.setProgress(percent.toFloat(), progressColor)
        }
    }
}
