/*
 * Reuses MemorialDayTitleLayout unchanged apart from the layout returned by getLayoutId.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

open class PlainMemorialWidget(
    context: Context,
    tag: String
) : MemorialDayTitleLayout(context, tag) {

    override fun getLayoutId(): Int {
        return R.layout.uvgfoa0epk
    }
}
