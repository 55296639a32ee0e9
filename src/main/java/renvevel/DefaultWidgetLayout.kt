/*
 * Supplies the layout id and pixel sizes that DashboardClockWidget3 reads. Each value comes from
 * resources on every access and is never cached.
 */
package renvevel

import android.annotation.SuppressLint
import android.content.Context
import com.selsator.livewallpaper.R

@SuppressLint("ViewConstructor")
open class DefaultWidgetLayout(context: Context, tag: String) : DashboardClockWidget3(context, tag) {

    override val dashboardLayoutId: Int get() {
        return R.layout.ojcx3t6
    }

    override val widgetWidth: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.pk4j)
    }

    override val widgetHeight: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.m3ex2)
    }

    override val borderWidth: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.g9wf2zmt3)
    }


    override val textPadding: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.xjcf)
    }


    override val backgroundRadius: Int get() {
        // The other sizes use getDimensionPixelOffset, which truncates. This one uses
        // getDimensionPixelSize, which rounds and gives at least one pixel for a nonzero size.
        return context.resources.getDimensionPixelSize(R.dimen.z7f1v)
    }

    override val dialSize: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.b4Z8iot6vdp0)
    }
}
