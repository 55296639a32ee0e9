package app.widget.stepcount

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * 步数小部件
 */
open class MinimalStepWidget(context: Context, tag: String) : BaseStepWidget(context, tag) {
    override fun getWidgetId(): Int {
        // Renders only the base fields; updateProgress stays the base no-op, so no bar is drawn.
        return R.layout.layoutMinimalStep
    }

    override fun getHeight(): Int {
        return context.getResources().getDimensionPixelOffset(R.dimen.dimenId2131165324)
    }

    override fun getWidth(): Int {
        return context.getResources().getDimensionPixelOffset(R.dimen.dimenId2131165323)
    }
}
