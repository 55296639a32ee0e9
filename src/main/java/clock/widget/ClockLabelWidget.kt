package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R

open class ClockLabelWidget(context: Context, tag: String) : ClockWidgetBase(context, tag) {

    override fun getLayoutId(): Int {
        return R.layout.layoutId2131558566
    }

    /**
     * Height and width reuse the dimensions TextClockSimpleWidget uses for its inner and outer
     * sizes.
     */
    override fun getHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)
    }

    override fun getWidgetWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)
    }
}
