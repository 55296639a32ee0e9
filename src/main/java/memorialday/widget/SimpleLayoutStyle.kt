/*
 * Compact memorial-day widget variant that only swaps in its own layout resource.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

open class SimpleLayoutStyle(
    context: Context,
    tag: String
) : MemorialDayCompactWidget(
    context = context,
    tag = tag
) {
    override val layoutId: Int get() {
        return R.layout.layoutId2131558584
    }
}
