/*
 * Shortcut widget variant with its own layout that passes dimension z7f1v, the base corner radius,
 * as item-background spacing instead of the 14dp default.
 */
package app.widget.setup

import android.content.Context
import com.selsator.livewallpaper.R

class LargeShortcutLayout(
    context: Context,
    tag: String
) : ShortcutLayoutBase(context, tag) {


    override fun getSpacingPx(): Int {
        return context.resources.getDimensionPixelSize(R.dimen.z7f1v)
    }

    override fun getLayoutResId(): Int {
        return R.layout.y6a0
    }
}
