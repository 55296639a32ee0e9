package app.widget.pager

import com.selsator.livewallpaper.common.net.NetRequestException
import com.selsator.livewallpaper.common.net.RequestResult
import com.selsator.livewallpaper.component.widget.home.data.WidgetCategoryGroupResponse
import Zwan.WidgetGroupFetcher

/**
 * Widget 分类仓库：
 * 通过 [WidgetGroupFetcher] 获取分类组，再交由 [WidgetPager] 加载。
 */
class WidgetCategoryRepository : CategoryFragmentBase {

    @JvmField
    var source: CategoryFragmentBase? = null

    override suspend fun fetchCategoryGroups(): RequestResult {
        val fetcher = WidgetGroupFetcher()
        val result = fetcher.fetchGroups()
        // Continues only on success with a non-null `response`, because the group payload is read
        // from `response` below.
        if (!result.isSuccess || result.response == null) {
            return RequestResult(null, result.error)
        }

        val response = result.response as WidgetCategoryGroupResponse
        // Each successful fetch replaces source, so later fetchFromSource calls use the newest
        // pager.
        source = WidgetPager(response.category_groups)
        return source!!.fetchCategoryGroups()
    }

    // 尚未加载分类组时返回默认错误
    override suspend fun fetchFromSource(): RequestResult {
        return source?.fetchFromSource()
            ?: RequestResult(null, NetRequestException.createDataNullError())
    }
}
