package renvevel

import android.annotation.SuppressLint
import android.content.Context
import com.selsator.livewallpaper.R

@SuppressLint("ViewConstructor")
open class DefaultWidgetLayout(context: Context, tag: String) : DashboardClockWidget3(context, tag) {

    override fun getLayoutId6(): Int {
        return R.layout.ojcx3t6
    }

    override fun getHeightPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.pk4j)
    }

    override fun getWidgetHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.m3ex2)
    }

    override fun getBorderWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.g9wf2zmt3)
    }


    override fun getTextPadding(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.xjcf)
    }


    /**
     * getDimensionPixelSize rounds and keeps a nonzero size at least 1px. The other getters here
     * use getDimensionPixelOffset, which truncates.
     */
    override fun getPadding(): Int {
        return context.resources.getDimensionPixelSize(R.dimen.z7f1v)
    }

    override fun getDialSize(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.b4Z8iot6vdp0)
    }
}
