/*
 * Supplies the shortcutlayout_002 layout and leaves everything else to ShortcutLayoutBase.
 */
package app.widget.setup

import android.content.Context
import com.selsator.livewallpaper.R

internal class SimpleWidgetSetup(context: Context, tag: String) :
    ShortcutLayoutBase(context, tag) {
    override fun getLayoutResId() = R.layout.shortcutlayout_002
}
