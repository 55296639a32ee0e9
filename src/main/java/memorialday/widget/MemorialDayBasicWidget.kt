/*
 * Subclasses LongTitleWidget and overrides only the layout it inflates, memoday_widget64.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

open class MemorialDayBasicWidget(context: Context, tag: String) : LongTitleWidget(context, tag) {

    override fun getLayoutId(): Int {
        return R.layout.memoday_widget64
    }

}
