/*
 * Draws the same analog clock as AnalogClockWidget at other sizes by overriding the width,
 * padding, dial, background and style image getters with different dimensions. The height getter
 * and all the loading steps are inherited unchanged.
 */
package clock

import android.content.Context
import com.selsator.livewallpaper.R

open class CompactClockWidget(
    context: Context,
    tag: String
) : AnalogClockWidget(context, tag) {

    override fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165320)
    }

    override fun getPadding(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165316)
    }

    override fun getDialRadius(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165314)
    }

    override fun getBackgroundRadius(): Int{
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165321)
    }

    override fun getStyleImageSize(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165315)
    }

}
