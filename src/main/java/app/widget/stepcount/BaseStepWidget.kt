/*
 * Renders a step-count widget from a JSON config. bindData casts the parsed StepCountConfig and
 * passes it, with a copy of the bitmap map, to renderDetails. renderDetails reads today's steps
 * into the shared steps field, styles the common text and icon views, then calls updateProgress
 * and finally bindDetails for subclass-specific views. Step and distance figures come from the
 * StepDataHolder singleton.
 */
package app.widget.stepcount

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import dranotia.CalendarUtil
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.BlueskyBaseWidgetConfig
import com.selsator.livewallpaper.widget.widgets.stepcount.data.StepCountConfig
import com.tool.commonlib.utils.GsonUtils
import app.factory.BaseWidgetRenderer
import kotlin.math.floor
import kotlin.math.min

/**
 * 步数小部件
 */
abstract class BaseStepWidget(context: Context, tag: String) : BaseWidgetRenderer(context, tag) {
    protected val barWidthRatio = 0.25f
    protected val spacing = 1
    protected val margin = 8
    /**
     * Written at the start of each renderDetails call and read by the subclass hooks it calls
     * afterwards.
     */
    protected var steps = 0L

    /**
     * The declared result is nullable, so callers must allow for no config.
     */
    override fun parseConfig(jsonString: String): StepCountConfig? {
        val annotations = GsonUtils.fromJsonClass(
            jsonString,
            StepCountConfig::class.java
        )
        return annotations
    }

    /**
     * Copies the bitmaps into a new HashMap typed the way renderDetails and its hooks expect.
     */
    protected override fun bindData(
        config: BlueskyBaseWidgetConfig,
        widgetView: View,
        bitmapHashMap: Map<String, Bitmap?>
    ) {
        // Throws if config is not a StepCountConfig.
        this.renderDetails(config as StepCountConfig, widgetView, HashMap<String?, Any?>(bitmapHashMap))
    }

    protected open fun renderDetails(
        config: StepCountConfig,
        layout: View,
        data: MutableMap<String?, Any?>
    ) {
        val calenderView = layout.findViewById<TextView?>(R.id.viewId2131363886)
        applyTextStyle(calenderView, null, fontColor, typeface)

        // Must come before the views are filled: formatSteps, percent and some subclass hooks read
        // this value.
        steps = this.getTodaySteps()
        val kmView = layout.findViewById<TextView?>(R.id.viewId2131363779)
        val kmDesc = context.getString(
            R.string.stepsFormat,
            this.formatSteps(steps)
        )
        applyTextStyle(kmView, kmDesc, fontColor, typeface)

        val stepView = layout.findViewById<TextView?>(R.id.viewId2131363858)
        applyTextStyle(stepView, steps.toString(), fontColor, typeface)

        val flagIconView = layout.findViewById<ImageView?>(R.id.viewId2131362867)
        setImageTint(flagIconView, fontColor)

        val walkIconView = layout.findViewById<ImageView?>(R.id.viewId2131362896)
        setImageTint(walkIconView, fontColor)

        val percent = percent(steps, config.targetStepCount)
        val percentView = layout.findViewById<TextView?>(R.id.viewId2131363860)
        val percentDesc = context.getString(R.string.percentFormat, percent.toString() + "%")
        applyTextStyle(percentView, percentDesc, fontColor, typeface)

        val timeView = layout.findViewById<TextView?>(R.id.viewId2131363897)
        val timeDesc = context.getString(R.string.timeFormat, this.getCurrentTime())
        applyTextStyle(timeView, timeDesc, fontColor, typeface)

        val mStepView = layout.findViewById<TextView?>(R.id.viewId2131363859)
        applyTextStyle(mStepView, null, fontColor, typeface)
        // 更新进度
        this.updateProgress(config, layout, fontColor, percent)

        // Runs after updateProgress, so values computed there, such as calories, can be shown
        // here. It also runs last, so text it sets on a view id used above replaces the base text.
        bindDetails(config, layout, data)
    }

    protected open fun bindDetails(
        config: StepCountConfig,
        layout: View,
        data: MutableMap<String?, Any?>
    ) {
    }

    protected open fun updateProgress(config: StepCountConfig, layout: View, color: Int?, percentInt: Int) {
    }

    /**
     * 获取当前的步行数量
     * @return
     */
    fun getTodaySteps(): Long {
        return StepDataHolder.getInstance().currentSteps()
    }

    /**
     * 格式化当前时间
     * @return
     */
    fun getCurrentTime(): String? {
        return CalendarUtil.formatNow("HH:mm")
    }

    fun formatSteps(stepCount: Long): String? {
        return StepDataHolder.getInstance().formatDistance(stepCount)
    }

    /**
     * 计算步行目标完成的百分比
     * @param currentSteps
     * @param targetSteps
     * @return
     */
    fun percent(currentSteps: Long, targetSteps: Long): Int {
        // Floors the ratio and caps it at 100: 4500 of 6000 gives 75, and 7000 of 6000 gives 116,
        // then 100. A target of 0 makes the division infinite, which also ends as 100, while 0 of
        // 0 gives NaN and thus 0.
        return min(floor((currentSteps / targetSteps.toDouble() * 100)).toInt(), 100)
    }

    override fun prepare() {
        StepDataHolder.getInstance().launchApp()
    }
}
