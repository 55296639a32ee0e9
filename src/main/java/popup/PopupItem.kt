/*
 * Holds one menu entry's text, icon and click handler; -1 marks an absent resource.
 */
package popup

import android.view.View

class PopupItem(
    val textRes: Int,
    val itemText: String,
    val iconRes: Int,
    val clickListener: ((View) -> Unit)?
)
