/*
 * update stores a copy, so later edits to the caller's list never reach items; @Volatile publishes
 * it across threads.
 */
package home

import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData

/** The last first page of a home list (category -1), as the live or the static tab loaded it. */
object HomeListCache {
    @Volatile
    var items: List<BlueskyCommonData> = emptyList()
        private set

    fun update(list: List<BlueskyCommonData>) {
        items = ArrayList(list)
    }
}
