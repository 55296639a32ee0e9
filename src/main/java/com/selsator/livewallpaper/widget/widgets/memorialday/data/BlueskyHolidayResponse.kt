/*
 * Holds the Gson-parsed list of holidays and picks a short window of upcoming entries from it. The
 * window starts at the first item, in list order, whose end time has not passed.
 */
package com.selsator.livewallpaper.widget.widgets.memorialday.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dranotia.CalendarUtil as DateTimeUtils

data class BlueskyHolidayResponse(

    @SerializedName("items")
    val items: List<BlueskyHolidayConfig> = emptyList()
) : Serializable {

    /**
     * Returns defaultSize + 1 entries. With 10 items and index 3, it takes items 3..6 and prepends
     * item 3 again. With index 8 the window no longer fits, so it takes items 6..9 and prepends
     * item 8. When every item has ended, the last item is prepended to the final window. The list
     * must hold at least defaultSize items, or subList throws.
     */
    fun getLastHolidayInfo(defaultSize: Int = 4): List<BlueskyHolidayConfig> {
        val now = DateTimeUtils.nowMillis()

        val index = items.indexOfFirst {
            now <= it.endTime
        }
        val holidays: MutableList<BlueskyHolidayConfig> = if (index != -1 && index <= items.size - defaultSize) {
            items.subList(index, defaultSize + index).toMutableList()
        } else {
            items.subList(items.size - defaultSize, items.size).toMutableList()
        }

        val realIndex = if (index == -1) {
            items.size - 1
        } else {
            index
        }

        holidays.add(0, items[realIndex])

        return holidays
    }
}
