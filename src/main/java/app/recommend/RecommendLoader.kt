/*
 * Loads follow-up recommendation pages into a list as its items are updated. The list supplies an
 * item lookup by position and a callback that receives new RecommendPageState entries to insert
 * after a given position. onUpdate reports exposure of the updated item and checks the state two
 * slots ahead; if that state permits loading and has more pages, it requests the next page with
 * the stored cursor. loadForArg seeds the first page with cursor "0" and flags its first state so
 * that later paging continues. Network and cache calls run on GlobalScope, and results reach the
 * callback through a new MainScope.
 */
package app.recommend

import app.listeners.AppGlobals as ItemChangeListener
import app.wallpaper.item.ListItem
import app.wallpaper.item.LiveWallpaperItem
import com.selsator.livewallpaper.component.previewlist.recommend.data.BlueskyRecommendArg
import com.selsator.livewallpaper.component.wallpaperfetcher.LikeStateCache
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class RecommendLoader(
    private val itemDataWithIndex: (position: Int) -> ListItem?,
    private val onFetchRecommend: (position: Int, items: List<RecommendPageState>) -> Unit
) : ItemChangeListener {

    override fun onUpdate(type: Int, position: Int, oldItem: ListItem?, newItem: ListItem?) {
        reportItemExposure(position)

        // The check looks two positions ahead: an update at 5 inspects item 7, and any fetched
        // items are inserted from 8.
        val recommendPosition = position + 2
        val recommendState = itemDataWithIndex(recommendPosition) as? RecommendPageState ?: return

        // Here loading acts as a permit to fetch, and clearing it before launching keeps later
        // updates for this position from sending a second request.
        if (recommendState.loading && recommendState.hasMore) {
            // prevent repeat request
            recommendState.loading = false
            GlobalScope.launch {
                val net = recommendState.recommendNet
                val cursor = recommendState.nextCursor
                val items = fetchPage(net, cursor)
                // An empty page leaves the list unchanged, because the callback is never invoked.
                if (items.isEmpty()) return@launch
                MainScope().launch {
                    onFetchRecommend(recommendPosition + 1, items)
                }
            }
        }
    }

    fun reportItemExposure(position: Int) {
        val item = itemDataWithIndex(position) as? RecommendPageState ?: return
        GlobalScope.launch {
            LikeStateCache.markCollected(item.id(), item.type)
        }
    }

    fun loadForArg(arg: BlueskyRecommendArg?, position: Int) {
        // A null arg, or a cateId of -2 or 0, loads nothing.
        if (arg == null || arg.cateId == -2 || arg.cateId == 0) {
            return
        }

        val firstItem = itemDataWithIndex(position) ?: return
        if (arg.sourceId != 1 && arg.sourceId != 2) return
        GlobalScope.launch {
            val collected =
                LikeStateCache.queryStatus(arg.tagId, arg.action ?: "")
            // The first page is fetched only when the cache reports the tag and action as
            // collected.
            if (!collected) return@launch

            val net = RecommendNetModel(
                action = arg.action ?: "",
                wallpaperId = firstItem.id(),
                categoryId = arg.cateId,
                typeId = arg.tagId
            )

            val items = fetchPage(net, "0")
            if (items.isEmpty()) return@launch
            val firstState = items.first()
            // Flagging the first new state lets onUpdate request the next page once an update
            // lands two slots before it.
            firstState.loading = true

            MainScope().launch {
                onFetchRecommend(position + 1, items)
            }
        }
    }

    private suspend fun fetchPage(
        net: RecommendNetModel,
        cursor: String?
    ): List<RecommendPageState> {
        val reqCursor = cursor.orEmpty()
        val page = net.fetchRecommend(reqCursor)
        val has_more = page.has_more
        val next_cursor = page.next_cursor

        // Every state stores the page's has_more and next_cursor and the cursor used, so whichever
        // one is checked can drive the next request; a null list yields an empty result.
        return page.list?.map {
            val item = RecommendPageState(
                originData = LiveWallpaperItem(it),
                recommendNet = net
            )
            item.hasMore = has_more
            item.cursor = reqCursor
            item.nextCursor = next_cursor
            item
        }?.toList() ?: emptyList()
    }

    companion object
}
