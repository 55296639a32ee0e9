/*
 * Listener for changes of a list's shown item, with a no-op onDestroy default.
 */
package app.listeners

import app.wallpaper.item.ListItem

/** Hears the shown item of a list change (from start to count), and the list's end. */
interface AppGlobals {
    fun onUpdate(start: Int, count: Int, oldItem: ListItem?, newItem: ListItem?)

    fun onDestroy() {}
}
