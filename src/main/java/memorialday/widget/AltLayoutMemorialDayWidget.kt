/*
 * Reuses all MemorialDayWidget5 behaviour and only swaps in the widget6 layout.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

open class AltLayoutMemorialDayWidget(
    context: Context, tag: String) : MemorialDayWidget5(context, tag) {
    override fun getLayoutId(): Int {
            return R.layout.layout_memorialday_widget6
        }
}
