/*
 * Keeps all of the countdown widget's binding and overrides only the layout resource,
 * memoday_widget21.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

open class MemorialDayCompactCountdownWidget(context: Context, tag: String) : MemorialDayCountdownWidget(context,tag){

    override fun getLayoutId(): Int {
        return R.layout.memoday_widget21
    }
}
