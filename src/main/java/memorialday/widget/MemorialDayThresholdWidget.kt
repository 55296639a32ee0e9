/*
 * Multi-entry layout variant that shrinks kind-0 text as the entry count grows and leaves every
 * other kind to the parent.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

open class MemorialDayThresholdWidget(context: Context, tag: String) : MultiMemorialDayWidget(context, tag) {


    override fun getLayoutId(): Int {
        return R.layout.memoday_widget22
    }

    /**
     * For kind 0, a count of 4 gives 33f and 5 or more gives 23f. Fewer than 4 returns null
     * without consulting the parent.
     */
    override fun getTextSizeFor(count: Int, kind: Int): Float? {
        if (kind == 0) {
            return when (count) {
                4 -> 33f
                in 5..Int.MAX_VALUE -> 23f
                else -> null
            }
        }
        return super.getTextSizeFor(count, kind)
    }

}
