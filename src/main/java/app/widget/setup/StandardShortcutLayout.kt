/*
 * Shortcut widget variant with its own layout, taking margin from dimension i25 and gap from the
 * base default, the same sizing as MediumShortcutLayout.
 */
package app.widget.setup

import android.content.Context
import com.selsator.livewallpaper.R

class StandardShortcutLayout(
    context: Context,
    tag: String
) : ShortcutLayoutBase(context, tag) {


    override fun getLayoutResId(): Int {
        return R.layout.yug4b6
    }

    override fun getGapPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qvw1ihfgut0)
    }

    override fun getMarginPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.i25)
    }
}
