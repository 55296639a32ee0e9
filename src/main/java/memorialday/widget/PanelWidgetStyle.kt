/*
 * Gives BaseDatePanel its layout through the layoutId property, with no other changes; open for
 * subclassing.
 */
package memorialday.widget


import panel.BaseDatePanel
import android.content.Context
import com.selsator.livewallpaper.R

internal open class PanelWidgetStyle(context: Context, tag: String) : BaseDatePanel(context, tag) {

    override val layoutId: Int get() {
        return R.layout.s1hwv3q5ufy
    }

}
