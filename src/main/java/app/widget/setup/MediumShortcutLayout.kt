/*
 * Shortcut widget variant with its own layout that reads margin from dimension i25 and gap from
 * the base default dimension; these two values size the background and border images.
 */
package app.widget.setup

import android.content.Context
import com.selsator.livewallpaper.R

class MediumShortcutLayout(
    context: Context,
    tag: String
) : ShortcutLayoutBase(
    context, tag
) {

    override fun getMarginPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.i25)
    }

    override fun getGapPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qvw1ihfgut0)
    }

    override fun getLayoutResId(): Int {
        return R.layout.kn5l
    }
}
