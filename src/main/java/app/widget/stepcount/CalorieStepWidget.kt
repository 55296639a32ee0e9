/*
 * Step widget that adds a calorie readout and a second ring. updateProgress derives calories from
 * the current steps and fills the step and calorie rings. bindDetails, which the base class calls
 * afterwards, writes the steps-over-target text and the calorie number.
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
open class CalorieStepWidget(context: Context, tag: String) : BaseStepWidget(context, tag) {
    /**
     * Set in updateProgress and read in bindDetails; it stays 0 until the first updateProgress
     * call.
     */
    private var calorie = 0L

    override val widgetId: Int get() {
        return R.layout.layoutCalorieStep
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
        val stepView = layout.findViewById<TextView?>(R.id.viewId2131363858)
        // Replaces the plain count the base class wrote to the same view; for example, 4500 steps
        // with a target of 6000 shows 4500/6000.
        val stepText = steps.toString() + "/" + config.targetStepCount
        applyTextStyle(stepView, stepText, fontColor, typeface)

        val mStepView = layout.findViewById<TextView?>(R.id.viewId2131363857)
        applyTextStyle(mStepView, null, fontColor, typeface)

        val calorieView = layout.findViewById<TextView?>(R.id.viewId2131363856)
        applyTextStyle(calorieView, calorie.toString(), fontColor, typeface)

    }

    override fun updateProgress(config: StepCountConfig, layout: View, progressColor: Int?, percent: Int) {
        calorie = StepDataHolder.getInstance().stepsToCalories(steps)

        val progressBar = layout.findViewById<CirclePercentBar?>(R.id.viewId2131363566)
        if (null != progressBar) {
            progressBar.setProgress(percent.toFloat(), progressColor)
        }

        val calorieBar = layout.findViewById<CirclePercentBar?>(R.id.viewId2131363557)
        if (null != calorieBar) {
            // Float percentage with no cap, unlike the step ring: 500 calories against a target of
            // 250 gives 200.
            val calorPercent = calorie / (config.targetCalories * 1.0f) * 100
            calorieBar.setProgress(calorPercent, progressColor)
        }
    }
}
