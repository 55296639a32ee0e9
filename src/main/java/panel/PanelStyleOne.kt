/*
 * Renders a panel whose three icon rows follow live device toggles. Each bind hook asks SystemInfo
 * for one state (Bluetooth, mobile data, Wi-Fi) and picks one of two drawables for that row's
 * ImageView. It then styles the paired TextView with the panel's font colour and typeface. The
 * layout comes from getLayoutId14, and all three binds are overrides of PanelWidget hooks.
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

/**
 * Declared open, so a subclass can replace the layout or one row's drawables and keep the other
 * rows.
 */
open class PanelStyleOne(context: Context, tag: String) : BaseTextPanel(context, tag) {

    override fun getLayoutId14(): Int {
        return R.layout.layoutId2131558624
    }

    override fun bindHeader(view: View) {
        // State is read only when this hook runs, so a later toggle shows up only after the view
        // is bound again.
        val headerResId = if (SystemInfo.isBluetoothEnabled()) {
            R.drawable.drawableId2131231046
        } else {
            R.drawable.drawableId2131231045
        }
        setImageResourceWithTint(view.findViewById<ImageView>(R.id.viewId2131362032), headerResId)
        // The text argument is null; only the panel's current font colour and typeface are passed
        // for this label.
        applyTextStyle(view.findViewById<TextView>(R.id.viewId2131362033), null, getFontColor(), getFontTypeface())
    }

    override fun bindStatusIcon(view: View) {
        val statusResId = if (SystemInfo.isMobileDataEnabled()) {
            R.drawable.drawableId2131231049
        } else {
            R.drawable.drawableId2131231048
        }
        setImageResourceWithTint(view.findViewById<ImageView>(R.id.viewId2131363198), statusResId)
        applyTextStyle(view.findViewById<TextView>(R.id.viewId2131363199), null, getFontColor(), getFontTypeface())
    }

    override fun bindSignal(view: View) {
        val signalResId = if (SystemInfo.isWifiEnabled2()) {
            R.drawable.drawableId2131231051
        } else {
            R.drawable.drawableId2131231050
        }
        setImageResourceWithTint(view.findViewById<ImageView>(R.id.viewId2131364000), signalResId)
        applyTextStyle(view.findViewById<TextView>(R.id.viewId2131364001), null, getFontColor(), getFontTypeface())
    }
}
