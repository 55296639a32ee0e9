/*
 * A ClockWidgetBase with only the layout replaced; size, texts and styling are inherited.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R

open class TagTarget16(context: Context, tag: String) : ClockWidgetBase(context, tag) {
    override val layoutId: Int
        get() = R.layout.layout_tag_target
}
