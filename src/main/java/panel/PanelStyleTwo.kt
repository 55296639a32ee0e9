package panel

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.factory.WidgetRenderer
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.SystemInfo

/**
 * This panel uses the same view IDs as PanelStyleOne but a different layout and drawables. Its
 * layout must define every one of these IDs, or findViewById returns null.
 */
class PanelStyleTwo(context: Context, tag: String) : BaseTextPanel(context, tag) {

    override fun getLayoutId(): Int {
        return R.layout.layoutId2131558628
    }

    override fun bindHeader(view: View) {
        val headerResId = if (SystemInfo.helper.isHeaderEnabled()) {
            R.drawable.drawableId2131231054
        } else {
            R.drawable.drawableId2131231053
        }
        WidgetRenderer.bindIcon(this, view.findViewById<ImageView>(R.id.viewId2131362032), headerResId)
        // The text argument is null. Only this panel's corner radius and text size are handed to
        // the renderer.
        WidgetRenderer.bindText(this, view.findViewById<TextView>(R.id.viewId2131362033), null, cornerRadius, this.textSize)
    }

    override fun bindStatusIcon(view: View) {
        val statusResId = if (SystemInfo.helper.isStatusEnabled()) {
            R.drawable.drawableId2131231057
        } else {
            R.drawable.drawableId2131231056
        }
        WidgetRenderer.bindIcon(this, view.findViewById<ImageView>(R.id.viewId2131363198), statusResId)
        WidgetRenderer.bindText(this, view.findViewById<TextView>(R.id.viewId2131363199), null, cornerRadius, this.textSize)
    }

    override fun bindSignal(view: View) {
        val signalResId = if (SystemInfo.helper.isSignalEnabled()) {
            R.drawable.drawableId2131231060
        } else {
            R.drawable.drawableId2131231059
        }
        WidgetRenderer.bindIcon(this, view.findViewById<ImageView>(R.id.viewId2131364000), signalResId)
        WidgetRenderer.bindText(this, view.findViewById<TextView>(R.id.viewId2131364001), null, cornerRadius, this.textSize)
    }
}
