/*
 * Renders only what the base class fills, since it overrides neither hook; it just supplies its
 * layout and size dimensions.
 */
package app.widget.stepcount

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * 步数小部件
 */
open class MinimalStepWidget(context: Context, tag: String) : BaseStepWidget(context, tag) {
    override val widgetId: Int get() {
        return R.layout.layoutMinimalStep
    }

    override val widgetHeight: Int get() {
        return context.getResources().getDimensionPixelOffset(R.dimen.dimenId2131165324)
    }

    override val widgetWidth: Int get() {
        return context.getResources().getDimensionPixelOffset(R.dimen.dimenId2131165323)
    }
}
