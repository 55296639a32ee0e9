/*
 * A serializable set of preview arguments: the items, a fetcher, the start index, optional source,
 * load-more and tracking hooks, an origin code and a keyword. Every field has a default, so an
 * empty instance is valid.
 */
package com.selsator.livewallpaper.component.previewlist.data

import app.cache.AdSwitchProvider
import app.cache.Fetcher
import app.wallpaper.item.ListItem
import app.paging.WallpaperLoadCallbackSource
import valrovio.AnalyticsTracker
import java.io.Serializable

/**
 * extraFrom defaults to 1, the same code as WallpaperScene.WALLPAPER.
 */
data class BlueskyPreviewParams(
    val list: List<ListItem> = emptyList(),
    val fetcher: Fetcher = AdSwitchProvider(),
    val initIndex: Int = 0,
    val previewSource: BlueskyPreviewSource? = null,
    val loadMoreTrigger: WallpaperLoadCallbackSource? = null,
    val listDataFetcher: AnalyticsTracker? = null,
    val extraFrom: Int = 1,
    val isNeedChangeOriList: Boolean = true,
    val keyword: String? = null,
) : Serializable
