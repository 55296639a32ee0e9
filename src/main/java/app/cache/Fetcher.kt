/*
 * Loads a ListItem, possibly null; readiness defaults to true.
 */
package app.cache

import app.wallpaper.item.ListItem

interface Fetcher {

    suspend fun isReady(): Boolean {
        return true
    }

    suspend fun fetch(item: ListItem): ListItem?
}
