/*
 * Renders a clock widget through TextClockWidget, supplying its own layout resource.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R

open class AlternateClockWidget(context: Context, tag: String) : TextClockWidget(context, tag) {
    override fun getLayoutId(): Int = R.layout.layoutId2131558555
}
