/*
 * Loads widget composites page by page for a list of categories, six id groups per page. The
 * constructor flattens every category's id groups into flatItems and maps cumulative line counts
 * to categories for headers. currentIndex holds the index of the last loaded group, starting at
 * -1. fetchCategoryGroups loads from the start and fetchFromSource continues after currentIndex;
 * both advance it only on success, so a failed page is retried from the same point. Each page
 * fetches details for its ids, regroups them by sizeType, wraps them as render configs and inserts
 * category headers.
 */
package app.widget.pager

import app.theme.ThemeCompositeRepository
import com.selsator.livewallpaper.common.net.RequestResult
import com.selsator.livewallpaper.component.theme.data.BlueskyCategory
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.component.theme.data.CompositeList
import com.selsator.livewallpaper.component.widget.home.data.WidgetCategoryGroupBean
import com.selsator.livewallpaper.component.widget.home.data.WidgetListRenderConfig
import com.selsator.livewallpaper.utils.ThreadUtils
import kotlinx.coroutines.launch

/*
小组件分类分页加载：CategoryFragmentBase 实现。
构造入参为 categorys: List<WidgetCategoryGroupBean>，内部提供 flatItems/helper/currentIndex 等字段。
 */
class WidgetPager(
    private val categorys: List<WidgetCategoryGroupBean>
) : CategoryFragmentBase {

    /**
     * The property initializers below and loadPage all reach the builder through this alias.
     */
    private companion object {
        val helper = WidgetListBuilder
    }

    /**
     * The order here is the paging order: category by category, and within each category in
     * composite_id_group order.
     */
    private val flatItems: List<List<Int>> = helper.collectCompositeIds(categorys)

    /** 已加载到的组索引（按组计），下一页从其之后开始 */
    private var currentIndex: Int = -1

    /** 分类起始行索引 -> 分类对象 */
    private val categoryByIndex: Map<Int, BlueskyCategory> = helper.indexCategories(categorys)


    override suspend fun fetchCategoryGroups(): RequestResult {
        // Starting at -1 makes the first page begin with group 0, whatever currentIndex held
        // before.
        val (result, nextIndex) = loadPage(-1)
        if (result.isSuccess) currentIndex = nextIndex
        return result
    }

    /** 取 index 之后的最多 6 个组 */
    private fun getItemsAfter(index: Int): List<List<Int>> {
        val total = flatItems.size
        // With ten groups, index 9 passes this check and yields the empty subList(10, 10); only an
        // index of 10 or more returns here.
        if (index > total - 1) return emptyList()
        val start = index + 1
        // With ten groups, starting from -1 takes groups 0 to 5, and starting from 5 takes groups
        // 6 to 9.
        val end = minOf(start + 6, total)
        return flatItems.subList(start, end)
    }

    /** 在后台作用域加载 index 之后的一页，返回结果及新的组索引 */
    private suspend fun loadPage(index: Int): Pair<RequestResult, Int> {
        // Holds the outcome written by the launched block; this initial value, with no response
        // and no error, is returned only if the block never assigns it.
        var pageResult = Pair(RequestResult(response = null, error = null), index)
        // join below suspends the caller until this block ends, so pageResult is read only after
        // the block has finished.
        val job = ThreadUtils.backgroundScope.launch {
            val items = getItemsAfter(index)
            val itemCount = items.size
            // The index of the last group in this page, e.g. -1 + 6 = 5 for a first page of six
            // groups.
            val nextIndex = index + itemCount
            val ids = helper.flatten(items)
            val res = ThemeCompositeRepository.fetchFilteredList(
                page = 1,
                mainType = 1,
                sortType = 2,
                compositeIds = ids
            )

            if (res.isSuccess && res.response != null) {
                // A null detail list is treated as empty, so the page then yields no items.
                val details = (res.response as CompositeList).detail ?: ArrayList()
                val finalList: MutableList<BlueskyDetail> = mutableListOf()
                // Puts details back into the requested id order and drops ids the response lacks;
                // for a repeated id, the last detail seen wins.
                val byGroup: List<List<BlueskyDetail>> = helper.resolveDetails(details, items)
                byGroup.forEach { finalList.addAll(it) }
                // Group boundaries from flatItems are discarded here; only the order within each
                // sizeType carries into the new groups.
                val groupedDetails = groupBySizeType(finalList)
                val resultResponse = helper.toWidgetConfigs(groupedDetails)
                val head = insertCategoryHeaders(resultResponse, index + 1)
                // With ten groups, a page ending at index 5 reports more pages, and one ending at
                // 9 does not.
                val hasNext = nextIndex < flatItems.size - 1
                pageResult = Pair(RequestResult(response = SimpleListResponse(head, hasNext), error = null), nextIndex)
                return@launch
            }
            // Reached when the request fails or succeeds with a null response; the old index is
            // returned, so currentIndex stays put.
            pageResult = Pair(RequestResult(response = null, error = res.error), index)
        }
        job.join()
        return pageResult
    }

    override suspend fun fetchFromSource(): RequestResult {
        // Once every group is loaded, getItemsAfter returns no groups, the request is made with an
        // empty id list, and the index does not move.
        val (result, nextIndex) = loadPage(currentIndex)
        if (result.isSuccess) currentIndex = nextIndex
        return result
    }

    /** 将分类标题按规则插入到列表数据中 */
    private fun insertCategoryHeaders(
        data: List<WidgetListRenderConfig>,
        startIndex: Int
    ): List<WidgetListRenderConfig> {
        val result: MutableList<WidgetListRenderConfig> = mutableListOf()
        data.forEachIndexed { i, item ->
            val idx = startIndex + i
            if (idx > 0) {
                val cate = categoryByIndex[idx]
                if (cate != null) result.add(WidgetListRenderConfig.create(cate))
            }
            result.add(item)
        }
        return result
    }

    /** 仅按尺寸进行组合：尽量每组两项且 1和2 交替，否则将 1 每三个为一组 */
    private fun groupBySizeType(itemsInput: List<BlueskyDetail>?): List<List<BlueskyDetail>> {
        // Items of sizeType 1 and 2 are paired first, alternating [1,2] and [2,1]. Leftover 1s go
        // in threes, with any remainder as one group; leftover 2s stand alone; 3s go in pairs,
        // with a last single. Items of any other sizeType are dropped. E.g. five 1s and two 2s
        // give [1,2], [2,1], [1,1,1].
        val result: MutableList<List<BlueskyDetail>> = mutableListOf()
        val items = itemsInput?.toMutableList() ?: return result
        if (items.isEmpty()) return result

        // 按 sizeType 分类
        var ones = items.filter { it.sizeType == 1 }.toMutableList()
        var twos = items.filter { it.sizeType == 2 }.toMutableList()
        val threes = items.filter { it.sizeType == 3 }.toMutableList()
        // 优先 1+2
        var toggle = true
        while (ones.isNotEmpty() && twos.isNotEmpty()) {
            val group: MutableList<BlueskyDetail> = mutableListOf()
            if (toggle) {
                group.add(ones.removeAt(0))
                group.add(twos.removeAt(0))
            } else {
                group.add(twos.removeAt(0))
                group.add(ones.removeAt(0))
            }
            toggle = !toggle
            result.add(group)
        }
        // 若还有 sizeType 为 1 的，每三个为一组
        if (ones.isNotEmpty()) {
            while (ones.size >= 3) {
                val group = mutableListOf(
                    ones.removeAt(0),
                    ones.removeAt(0),
                    ones.removeAt(0)
                )
                result.add(group)
            }
            // E.g. four leftover 1s give one triple and then this one-item group.
            if (ones.isNotEmpty()) result.add(ones) // 余下不足三个，直接作为一个组
        }
        // 如果 2 还有剩余，单独成组
        if (twos.isNotEmpty()) {
            twos.forEach { result.add(listOf(it)) }
        }

        // 处理 sizeType==3：两个一组
        if (threes.isNotEmpty()) {
            // E.g. three items of sizeType 3 give [3,3] and then [3].
            while (threes.size >= 2) {
                result.add(listOf(threes.removeAt(0), threes.removeAt(0)))
            }
            if (threes.isNotEmpty()) {
                // 最后一个单独成一组
                result.add(listOf(threes.removeAt(0)))
            }
        }
        return result
    }

    private object WidgetListBuilder {
        fun toWidgetConfigs(itemsInput: List<List<BlueskyDetail>>): List<WidgetListRenderConfig> {
            val result: MutableList<WidgetListRenderConfig> = mutableListOf()
            itemsInput.forEach { group ->
                if (group.isNotEmpty()) {
                    // Empty groups are skipped, so a group that resolved to no details builds no
                    // config.
                    result.add(WidgetListRenderConfig(AdResponseLogger.logDetails(group), group))
                }
            }
            return result
        }

        fun resolveDetails(
            details: List<BlueskyDetail>,
            compositeGroups: List<List<Int>>
        ): List<List<BlueskyDetail>> {
            val detailById = mutableMapOf<Int, BlueskyDetail>()
            details.forEach { d -> detailById[d.id] = d }
            val out: MutableList<List<BlueskyDetail>> = mutableListOf()
            compositeGroups.forEach { compositeGroup: List<Int> ->
                val list: MutableList<BlueskyDetail> = mutableListOf()
                compositeGroup.forEach { id: Int ->
                    val d = detailById[id]
                    if (d != null) list.add(d)
                }
                out.add(list)
            }
            return out
        }

        fun flatten(groups: List<List<Int>>): List<Int> {
            val list: MutableList<Int> = mutableListOf()
            groups.forEach { g -> list.addAll(g) }
            return list
        }

        /** 收集分类组成组信息（每组为 List<Int>） */
        fun collectCompositeIds(categories: List<WidgetCategoryGroupBean>): List<List<Int>> {
            val result: MutableList<List<Int>> = mutableListOf()
            categories.forEach { category: WidgetCategoryGroupBean ->
                category.composite_id_group.forEach { group: List<Int> -> result.add(group) }
            }
            return result
        }

        /** 按每个分类占用的行数累加，生成起始行索引 -> 分类的映射 */
        fun indexCategories(categories: List<WidgetCategoryGroupBean>): Map<Int, BlueskyCategory> {
            val map: MutableMap<Int, BlueskyCategory> = mutableMapOf()
            // acc is the first line of the current category: with lines() of 2 and 4, the keys are
            // 0 and 2. If a category has zero lines, the next category gets the same key and
            // replaces it in the map.
            var acc = 0
            categories.forEach { category: WidgetCategoryGroupBean ->
                map[acc] = BlueskyCategory(
                    id = category.id,
                    name = category.name
                )
                acc += category.lines()
            }
            return map
        }
    }
}
