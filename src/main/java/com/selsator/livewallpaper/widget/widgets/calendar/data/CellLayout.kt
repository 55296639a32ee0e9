/*
 * Enumerates five cell kinds: header, today, day-in-month, day and row-header cells.
 */
package com.selsator.livewallpaper.widget.widgets.calendar.data

enum class CellLayout {
    CELL_HEADER,
    CELL_TODAY,
    CELL_DAY_IN_MONTH,
    CELL_DAY,
    ROW_HEADER
}
