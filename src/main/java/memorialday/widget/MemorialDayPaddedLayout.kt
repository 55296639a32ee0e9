/*
 * Reuses LongTitleWidget on the memorial_day_padded layout and reports its width as the
 * title_offset dimension in pixels.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

open class MemorialDayPaddedLayout(context: Context, tag: String) : LongTitleWidget(context, tag) {
    override fun getLayoutId(): Int = R.layout.memorial_day_padded

    override val width: Int get() = context.resources.getDimensionPixelOffset(R.dimen.title_offset)
}
