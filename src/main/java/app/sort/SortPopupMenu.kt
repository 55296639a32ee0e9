package app.sort

import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.DensityUtils
import popup.PopupMenu

class SortPopupMenu  {
    /**
     * Holds the item last passed to show, starting with DEFAULT_SORT_ITEM.
     */
    private var selectedItem : SortItem = DEFAULT_SORT_ITEM

    companion object{
        /**
         * The label is read from resources once, when the companion object is first used.
         */
        val DEFAULT_SORT_ITEM = SortItem(0, 1, AppUtils.getContext().getString(R.string.popular))
    }

    fun show(anchorView: View, sortItem: SortItem, callback: (SortItem) -> Unit) {
        selectedItem = sortItem
        // The highlighted entry is the one whose index equals the given item's position. Both
        // entries use sort type 1 and the popular label, and differ only in position.
        PopupMenu().setMenuWidthDp(102).setSelectedIndex(selectedItem.position).setDividers(false)
            .setTextColors(R.color.color_text_gray, R.color.black).addItem(R.string.popular) {
                callback.invoke(
                    SortItem(
                        0,
                        1,
                        AppUtils.getContext().getString(R.string.popular)
                    )
                )
            }.addItem(R.string.popular) {
                callback.invoke(
                    SortItem(
                        1,
                        1,
                        AppUtils.getContext().getString(R.string.popular)
                    )
                )
            }.show(anchorView, -DensityUtils.dpToPx(10f))
    }
}
