/*
 * Inserts native ad entries into a copy of a content list, spaced by pages, and keeps the ad
 * objects in a shared cache so that later builds of the same scene reuse them. prepareAdList
 * copies the list and picks the cache bucket for the scene and group, which it can empty first. It
 * then calls insertAdsIntoList, which reads the first slot, the page interval and the ad cap from
 * AdConfigManager. Each ad is keyed by its index in the result list, so the same position gets the
 * same ad instance on the next build.
 */
package ads.cache

import adconfig.AdConfigManager
import com.selsator.livewallpaper.component.common.beans.BlueskyAdDataBluesky
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData

/**
 * 根据页码(首次、后续)插入原生广告
 *
 */
object NativeAdListBuilder {
    // cacheMapAdData: [pageScene->[maxLoopTimes->[Index->AdData]]]
    // - pageScene: 页面场景 (如：static、icon、live、theme)。
    // - maxLoopTimes: 同一场景下的缓存分组。
    // - index: 广告在结果列表中的位置。
    // - AdData: 广告数据。
    val cacheMapAdData = HashMap<String, HashMap<Int, MutableMap<Int, BlueskyAdDataBluesky>>>()
    // 相同广告位广告共用同一个实例
    fun getOrCreateAdCache(pageScene: String, maxLoopTimes: Int): MutableMap<Int, BlueskyAdDataBluesky> {
        // Missing levels are created on demand, and the returned map is the live bucket inside
        // cacheMapAdData, so ads added through it stay in the shared cache.
        return cacheMapAdData.getOrPut(pageScene) { HashMap() }
            .getOrPut(maxLoopTimes) { mutableMapOf() }
    }

    // 销毁并清空缓存的广告
    fun destroyAds(map: MutableMap<Int, BlueskyAdDataBluesky>) {
        if (map.isEmpty()) {
            return
        }
        for (ad in map.values) {
            // Every ad is destroyed before the map is cleared; clearing alone would drop the
            // references without calling destroy.
            ad.destroy()
        }
        map.clear()
    }

    /**
     * 复制原始数据并按规则插入原生广告
     * @param originList 原始数据
     * @param numbersPerPage 每页加载数
     * @param maxLoopTimes 广告缓存分组
     * @param pageScene 页面场景 (如：static、icon、live、theme)。
     * @param refreshFirstTime 是否先销毁已缓存的广告
     */
    fun prepareAdList(
        originList: ArrayList<BlueskyCommonData>,
        numbersPerPage: Int,
        maxLoopTimes: Int,
        pageScene: String,
        refreshFirstTime: Boolean = false
    ): ArrayList<BlueskyCommonData> {
        val originListCopy = ArrayList<BlueskyCommonData>(originList)
        // Ads are only inserted when isNotLoggedIn() returns true; otherwise the plain copy is
        // returned and the cache is left untouched.
        if (!AdConfigManager.isNotLoggedIn()) {
            return originListCopy
        }

        val cacheAdList = getOrCreateAdCache(pageScene, maxLoopTimes)
        //如果需要清空缓存广告的情况
        if (refreshFirstTime) {
            destroyAds(cacheAdList)
        }

        val insertedList = insertAdsIntoList(originListCopy, numbersPerPage, "native_all", cacheAdList, pageScene)
        return insertedList
    }
    
    fun clearAdCache() {
        for (adCaches in cacheMapAdData.values) {
            for (cacheAdList in adCaches.values) {
                destroyAds(cacheAdList)
            }
            // Buckets are destroyed first, then each group map is emptied, then the outer map, so
            // no destroyed ad stays in the cache.
            adCaches.clear()
        }
        cacheMapAdData.clear()
    }


    // 按逻辑插入广告位
    // - firstPagePosition: 首页加载广告位置(page)
    // - pageInterval: 非首页加载广告间隔(page)
    fun insertAdsIntoList(
        originList: ArrayList<BlueskyCommonData>,
        numbersPerPage: Int,
        activeLabel : String,
        adCacheMap: MutableMap<Int, BlueskyAdDataBluesky>,
        pageType: String
    ): ArrayList<BlueskyCommonData> {
        // 根据页面类型确定广告位场景标识
        val contentsConfig = when (pageType) {
            "static" -> "load_show_scene_main_page_static_list_native"
            "icon" -> "load_show_scene_main_page_icon_list_native"
            "live" -> "load_show_scene_main_page_live_list_native"
            "theme" -> "load_show_scene_main_page_theme_list_native"
            else -> "load_show_scene_unknown"
        }
        // The config value is one-based, so subtracting one gives the number of full pages before
        // the first ad. For example, numbersPerPage 10, first 2 and next 3 give insertAtFirstPage
        // 10 and insertAtLoadMore 30. A first value of 1 puts an ad before the first item.
        val firstPagePosition = AdConfigManager.getWallpaperNativeFirst() - 1
        val pageInterval = AdConfigManager.getWallpaperNativeNext()
        val insertAtFirstPage = firstPagePosition * numbersPerPage
        val insertAtLoadMore = pageInterval * numbersPerPage

        val resultList = ArrayList<BlueskyCommonData>(originList.size + originList.size / insertAtLoadMore + 1)
        val maxAdCount = AdConfigManager.getMainPageListNativeMax()
        var insertAdCount = 0
        var isFirstPage = true
        var lastInsert = false

        // The current result size is the index the ad will occupy and serves as its cache key; an
        // ad is created only when none is cached there, and after maxAdCount ads in this call,
        // further slots get nothing.
        fun addAdToList(position: Int) {
            if (insertAdCount < maxAdCount) {
                val adData = adCacheMap.getOrPut(position) {
                    BlueskyAdDataBluesky(contentsConfig, activeLabel, true)
                }
                resultList.add(adData)
                insertAdCount++
            } else {
                "can not add ad position = $position, insertAdCount = $insertAdCount, maxAdCount = $maxAdCount"
            }
        }

        // 遍历原始数据列表并插入广告
        var pageIndex = 0
        for (item in originList) {
            when {
                //第一次，insertAtFirstPage位置插广告
                isFirstPage -> {
                    // With the numbers above, pageIndex 0 to 9 sets lastInsert, so a list of
                    // exactly 10 items gets its first ad appended at the end.
                    lastInsert = pageIndex / numbersPerPage + 1 == firstPagePosition
                    // The ad goes before the current item, and pageIndex is reset to 0 and then
                    // incremented after the item, so the item after an ad counts toward the next
                    // interval.
                    if (pageIndex == insertAtFirstPage) {
                        addAdToList(resultList.size)
                        isFirstPage = false
                        pageIndex = 0
                        lastInsert = false
                    }
                }
                //后续insertAtLoadMore新页数
                pageIndex == insertAtLoadMore -> {
                    addAdToList(resultList.size)
                    pageIndex = 0
                    lastInsert = false
                }
                else -> {
                    // 处于插入点的前一页时，列表结束后在末尾补广告
                    lastInsert = pageIndex / numbersPerPage + 1 == pageInterval
                }
            }
            resultList.add(item)
            pageIndex++
        }

        // 如果最后一项需要广告且没有添加过，在末尾添加
        if (lastInsert) {
            // A trailing ad is only added when the list ended inside the page just before a slot,
            // e.g. pageIndex 20 to 29 for an interval of 30.
            addAdToList(resultList.size)
        }
        
        
        return resultList
    }
}
