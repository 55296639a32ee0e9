/*
 * Inherits all progress binding from ProgressBaseWidget and only replaces the layout with widget7.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

open class PlainMemorialDayWidget(
    context: Context,
    tag: String
) : ProgressBaseWidget(context, tag) {
    override fun getLayoutId(): Int {
        return R.layout.layout_memorialday_widget7
    }
}
