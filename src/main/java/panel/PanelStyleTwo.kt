/*
 * Works the same way as PanelStyleOne, with its own layout and its own pair of drawables for each
 * of the three state rows. The view ids it looks up are identical, so the layout it names must
 * declare those same ids for the rows to be bound.
 */
package panel


import panel.PanelWidget as BaseTextPanel
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.factory.WidgetRenderer
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.SystemInfo

open class PanelStyleTwo(context: Context, tag: String) : BaseTextPanel(context, tag) {

    override fun getLayoutId14(): Int {
        return R.layout.layoutId2131558628
    }

    override fun bindHeader(view: View) {
        // Bluetooth on selects the first drawable and off selects the second, the same rule the
        // other two rows follow for their own states.
        val headerResId = if (SystemInfo.isBluetoothEnabled()) {
            R.drawable.drawableId2131231054
        } else {
            R.drawable.drawableId2131231053
        }
        setImageResourceWithTint(view.findViewById<ImageView>(R.id.viewId2131362032), headerResId)
        applyTextStyle(view.findViewById<TextView>(R.id.viewId2131362033), null, getFontColor(), getFontTypeface())
    }

    override fun bindStatusIcon(view: View) {
        val statusResId = if (SystemInfo.isMobileDataEnabled()) {
            R.drawable.drawableId2131231057
        } else {
            R.drawable.drawableId2131231056
        }
        setImageResourceWithTint(view.findViewById<ImageView>(R.id.viewId2131363198), statusResId)
        applyTextStyle(view.findViewById<TextView>(R.id.viewId2131363199), null, getFontColor(), getFontTypeface())
    }

    override fun bindSignal(view: View) {
        // Uses isWifiEnabled2, the same check PanelStyleOne makes for this row.
        val signalResId = if (SystemInfo.isWifiEnabled2()) {
            R.drawable.drawableId2131231060
        } else {
            R.drawable.drawableId2131231059
        }
        setImageResourceWithTint(view.findViewById<ImageView>(R.id.viewId2131364000), signalResId)
        // The null text argument matches the other two rows, so only colour and typeface are
        // passed here as well.
        applyTextStyle(view.findViewById<TextView>(R.id.viewId2131364001), null, getFontColor(), getFontTypeface())
    }
}
