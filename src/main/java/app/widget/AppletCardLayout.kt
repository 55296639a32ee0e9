/*
 * Chooses which item layout an applet card inflates, based on the type of the first item in the
 * list. Every other hook comes unchanged from AppletWidget.
 */
package app.widget

import android.content.Context
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.shortcut.data.AppletItem

class AppletCardLayout(
    context: Context,
    styleType: String,
) : AppletWidget(context, styleType) {

    override fun getItemLayoutId(items: List<Any>): Int {
        // An empty list gets the same layout as the health types, so items[0] below is never read
        // out of range.
        if (items.isEmpty()) {
            return R.layout.xha02t
        }
        // Only the first item decides the layout. The cast throws ClassCastException if that item
        // is not an AppletItem. Any unlisted type falls back to the health layout.
        val item = items[0] as AppletItem
        return when (item.appletType) {
            "wx_health", "zfb_health" -> R.layout.xha02t
            "wx_itinerary", "zfb_itinerary" -> R.layout.xt9gqe1k0p
            else -> R.layout.xha02t
        }
    }
}
