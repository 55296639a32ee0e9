/*
 * Fans out AppGlobals callbacks to every registered listener and ignores duplicate registrations,
 * as judged by equals.
 */
package app.listeners

import app.wallpaper.item.ListItem
import java.util.LinkedList

class ListenerGroup : AppGlobals {
    private val listeners: MutableList<AppGlobals> = LinkedList()

    @Synchronized
    override fun onUpdate(start: Int, count: Int, oldItem: ListItem?, newItem: ListItem?) {
        listeners.forEach { it.onUpdate(start, count, oldItem, newItem) }
    }

    @Synchronized
    fun addListener(helper: AppGlobals) {
        if (!listeners.contains(helper)) {
            listeners.add(helper)
        }
    }

    override fun onDestroy() {
        listeners.forEach { it.onDestroy() }
        // After onDestroy the group is empty, so later onUpdate calls reach no one until listeners
        // are added again.
        listeners.clear()
    }
}
