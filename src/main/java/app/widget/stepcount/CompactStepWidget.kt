/*
 * Uses the history bars and progress ring of StepProgressWidget unchanged and only swaps in its
 * own layout and size dimensions.
 */
package app.widget.stepcount

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * 步数小部件
 */
class CompactStepWidget(context: Context, tag: String) : StepProgressWidget(context, tag) {
    override val widgetId: Int get() {
        return R.layout.layoutId2131559006
    }

    override val widgetHeight: Int get() {
        return context.getResources().getDimensionPixelOffset(R.dimen.dimenId2131165320)
    }

    override val widgetWidth: Int get() {
        return context.getResources().getDimensionPixelOffset(R.dimen.dimenId2131165321)
    }
}
