/*
 * Shortcut widget variant that changes nothing but the layout resource that ShortcutLayoutBase
 * inflates.
 */
package app.widget.setup

import android.content.Context
import com.selsator.livewallpaper.R

class GridShortcutLayout(
    context: Context,
    tag: String
) : ShortcutLayoutBase(
    context, tag
) {

    override fun getLayoutResId(): Int {
        return R.layout.kcbd5h4
    }



}
