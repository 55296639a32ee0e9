/*
 * Forwards the item's download report to LikeStateCache from a suspending context.
 */
package wfit

import app.wallpaper.item.ListItem
import com.selsator.livewallpaper.component.wallpaperfetcher.LikeStateCache

suspend fun reportDownloadAndAwait(item: ListItem) {
    LikeStateCache.reportDownload(item)
}
