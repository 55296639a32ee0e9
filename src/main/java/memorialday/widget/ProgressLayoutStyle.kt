/*
 * Basic memorial-day widget variant that supplies its own progress layout and a height read as a
 * pixel offset from a dimension resource.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

open class ProgressLayoutStyle(
    context: Context,
    tag: String
) : MemorialDayBasicWidget(
    context = context,
    tag = tag
) {
    override val height: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)
    }

    override fun getLayoutId(): Int {
        return R.layout.progressLayout
    }
}
