/*
 * Pages through one theme category's content and keeps the loaded items in a single growing list.
 * loadMore and loadPrevious each call fetchPage for the page at offset.page, then append or
 * prepend the returned items. fetchPage picks the request parameters and which repository call to
 * use. It advances the page and records the reported total only when a request succeeds. reset
 * returns the pager to an empty list at page 1.
 */
package app.theme

import com.selsator.livewallpaper.common.net.RequestResult
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.component.theme.data.BlueskyThemeCategory
import com.selsator.livewallpaper.component.theme.data.CompositeList
import com.selsator.livewallpaper.utils.DebugConfig

/**
 * 这是一个分类对象，但是包含分页逻辑，因此可以使用这个对象来实现分页的逻辑
 */
class CategoryPager(
    var category: BlueskyThemeCategory
) {

    /**
     * Cached result of the debug check; it stays null until isFeatureEnabled is first read.
     */
    private var featureEnabled :Boolean? = null

    /**
     * Calls DebugConfig.isDebugMode() once and reuses that answer for the life of this pager.
     */
    private val isFeatureEnabled:Boolean
        get(){
            if(featureEnabled == null){
                featureEnabled = DebugConfig.isDebugMode()
            }
            return featureEnabled==true
        }

    var items: ArrayList<BlueskyDetail> = arrayListOf()

    /**
     * page is the next page to request, starting at 1; total is the item count reported by the
     * last successful response.
     */
    data class OffsetInfo(
        var page:Int = 1,
        var total:Int = 1
    )

    val offset = OffsetInfo()


    /**
     * Only the filtered-list request receives this; the composite request does not.
     */
    var keyword = ""


    /**
     * Because total starts at 1, a new or reset pager reports true with no items, so the first
     * load always runs.
     */
    val hasMore get() = items.size < offset.total
    val total get() = offset.total

    /**
     * Returns the whole accumulated list rather than just the new page, together with that page's
     * error; on failure the list is left unchanged.
     */
    suspend fun loadMore(): RequestResult{
        val newRequestResult = fetchPage()

        if (newRequestResult.isSuccess && newRequestResult.response != null) {
            items.addAll(newRequestResult.response as List<BlueskyDetail>)
        }
        return RequestResult(
            items,
            newRequestResult.error
        )
    }

    /**
     * Requests the same next page number as loadMore but inserts its items at the front.
     */
    suspend fun loadPrevious(): RequestResult{
        val newRequestResult = fetchPage()
        if (newRequestResult.isSuccess && newRequestResult.response != null) {
            items.addAll(0, newRequestResult.response as List<BlueskyDetail>)
        }
        return RequestResult(
            items,
            newRequestResult.error
        )
    }

    /**
     * After this, hasMore is true again and the next fetch asks for page 1.
     */
    fun reset(){
        items.clear()
        offset.page = 1
        offset.total = 1
    }


    private suspend fun fetchPage(): RequestResult {
        val forceSetType: Int
        val scope: Int
        val order: Int

        // For id -1: scope 4, order -1. For id -3: scope 0, order 1. Both force type 1. Any other
        // id gets scope 0, order -1, and type 3 for icon categories or 1 otherwise.
        if (category.id == -1) {
            scope = 4
            order = -1
            forceSetType=1
        }else if (category.id == -3) {
            scope = 0
            order = 1
            forceSetType=1
        } else {
            scope = 0
            order = -1
            forceSetType=if(category.isIconCategory){
                3
            }else{
                1
            }
        }

        // True only for category -2 when it is not an icon category.
        val isFreeIllustrationCategory = forceSetType==1 && category.id == -2

        // 只有开关打开时，图标分类和 -2 分类才走合集接口，其余走筛选接口
        val newRequestResult: RequestResult = if (!(isFreeIllustrationCategory || forceSetType==3) || !isFeatureEnabled) {
            ThemeCompositeRepository.fetchFilteredList(
                offset.page,
                category.pageSize,
                keyword,
                category.sortType,
                forceSetType,
                categoryIds = category.categoryIds,
                scope = scope,
                order = order
            )
        } else {
            // This request sends no keyword, category ids, scope or order.
            ThemeCompositeRepository.fetchCompositeList(
                offset.page,
                category.pageSize,
                category.sortType,
                forceSetType
            )
        }


        // The page advances only on success, so after a failure the next call asks for the same
        // page again.
        if (newRequestResult.isSuccess && newRequestResult.response != null) {
            offset.page++
            offset.total = (newRequestResult.response as CompositeList).total
        }

        // Hands back only the detail list, or null when there was no response.
        return RequestResult((newRequestResult.response as CompositeList?)?.detail,newRequestResult.error)
    }
}
