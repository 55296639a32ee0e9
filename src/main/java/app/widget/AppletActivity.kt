/*
 * Parses the applet item from the intent's json extra, fires an ACTION_VIEW for its target path
 * and finishes at once.
 */
package app.widget

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.selsator.livewallpaper.widget.widgets.shortcut.data.AppletItem
import com.tool.commonlib.utils.GsonUtils

/**
 * Target of an applet item's tap ([AppletWidget.setClickIntent]): opens the item's targetPath
 * from "applet_item_data", then closes.
 */
class AppletActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val item = GsonUtils.fromJsonClass(intent.getStringExtra("applet_item_data"), AppletItem::class.java)
        try {
            // A missing item or path gives an empty Uri. If starting the view throws, the
            // exception is printed and the activity still finishes.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item?.targetPath.orEmpty())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finish()
    }
}
