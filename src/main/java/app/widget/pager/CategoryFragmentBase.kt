/*
 * Both calls suspend and return a RequestResult, so they must run inside a coroutine.
 */
package app.widget.pager

import com.selsator.livewallpaper.common.net.RequestResult

/** Paged source of the widget category lists: the first page, then each following page. */
interface CategoryFragmentBase {
    suspend fun fetchCategoryGroups(): RequestResult
    suspend fun fetchFromSource(): RequestResult
}
