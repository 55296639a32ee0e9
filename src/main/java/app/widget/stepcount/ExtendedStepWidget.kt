/*
 * Larger variant of the default widget: it keeps the target label and ring, then adds a unit
 * label, a second flag icon and a bare distance value.
 */
package app.widget.stepcount

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.stepcount.data.StepCountConfig

/**
 * 步数小部件
 */
open class ExtendedStepWidget(context: Context, tag: String) : DefaultStepWidget(context, tag) {
    override val widgetId: Int get() {
        return R.layout.layoutId2131559008
    }

    override val widgetHeight: Int get() {
        return context.getResources().getDimensionPixelOffset(R.dimen.dimenId2131165325)
    }

    override val widgetWidth: Int get() {
        return context.getResources().getDimensionPixelOffset(R.dimen.dimenId2131165326)
    }

    protected override fun bindDetails(
        config: StepCountConfig,
        layout: View,
        data: MutableMap<String?, Any?>
    ) {
        // Writes the parent's target label first. The base renderDetails has already put the
        // formatted distance text on the distance view, and the lines below replace it with the
        // bare value from formatSteps; for example, 2760 steps shows 2.0 with no surrounding text.
        super.bindDetails(config, layout, data)
        val unitView = layout.findViewById<TextView?>(R.id.viewId2131363780)
        applyTextStyle(unitView, null, fontColor, typeface)

        val kmView = layout.findViewById<TextView?>(R.id.viewId2131363779)
        applyTextStyle(kmView, formatSteps(steps), fontColor, typeface)

        val flagIconView = layout.findViewById<ImageView?>(R.id.viewId2131362868)
        setImageTint(flagIconView, fontColor)
    }
}
