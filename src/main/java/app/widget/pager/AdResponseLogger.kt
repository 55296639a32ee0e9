/*
 * Picks a row layout code for a group of widgets from their sizeType values, checking the cases in
 * order.
 */
package app.widget.pager

import com.selsator.livewallpaper.component.theme.data.BlueskyDetail

/** Row type of one group of widgets in the widget store list, as WidgetListAdapter lays rows out. */
object AdResponseLogger {

    /**
     * 11: small widgets side by side; 12: wide first, then small; 13: small first, then wide;
     * 14: large (square) widgets.
     */
    fun logDetails(group: List<BlueskyDetail>): Int = when {
        // The group must not be empty, since first() throws otherwise. E.g. sizes [1, 2] give 13
        // and [2, 1] give 12.
        group.first().sizeType == 3 -> 14
        group.first().sizeType == 2 -> 12
        group.any { it.sizeType == 2 } -> 13
        else -> 11
    }
}
