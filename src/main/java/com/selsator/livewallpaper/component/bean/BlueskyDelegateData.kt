/*
 * Carries wallpaper entries plus preview options and converts them into preview parameters.
 * fromMap builds an instance from an untyped map, decoding each list string with
 * DelegateData.fromJson and the source string with BlueskyPreviewSource.fromJson.
 * parse2PreviewData then keeps only entries of wtype 3 or 4 as LiveWallpaperItem or EvviNiaItem,
 * and it picks the fetcher from completeData.
 */
package com.selsator.livewallpaper.component.bean

import app.cache.AdSwitchProvider
import app.cache.PartialPreviewStrategy
import app.wallpaper.item.ListItem
import app.wallpaper.item.LiveWallpaperItem
import app.wallpaper.item.EvviNiaItem
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewSource
import java.io.Serializable

/**
 * Keys that fromMap reads from its input map.
 */
const val PARAM_LIST = "list"
const val PARAM_INIT_INDEX = "initIndex"
const val PARAM_COMPLETE_DATA = "completeData"
const val PARAM_EXPECT_LIVE = "expectLive"
const val PARAM_SOURCE = "source"
const val PARAM_KEY_WORD = "keyword"

data class BlueskyDelegateData(
    val list: List<DelegateData?>?,
    val initIndex: Int = 0,
    val completeData: Boolean = true,
    val source: BlueskyPreviewSource?,
    val expectLive: Boolean?,
    val keyword: String? = null,
) : Serializable {

    /**
     * Skips null entries, any other wtype, and entries whose fromJson returns null, so the result
     * can be shorter than list. A null list gives an empty list.
     */
    private fun parse2WpAdapterList(): MutableList<ListItem> {
        val list = mutableListOf<ListItem>()
        this.list?.forEach {
            // wtype 3: live wallpaper, 4: static wallpaper
            if (it != null && it.wtype == 3) {
                val wallpaper: BlueskyLiveWallpaper? =
                    BlueskyLiveWallpaper.fromJson(it.data)
                wallpaper?.run {
                    list.add(LiveWallpaperItem(wallpaper))
                }
            }else if (it != null && it.wtype == 4) {
                val wallpaper: BlueskyEvviNia? =
                    BlueskyEvviNia.fromJson(it.data)
                wallpaper?.run {
                    list.add(EvviNiaItem(wallpaper))
                }
            }
        }
        return list
    }

    fun parse2PreviewData(): BlueskyPreviewParams {
        // completeData true selects AdSwitchProvider and false selects PartialPreviewStrategy.
        // initIndex is passed unchanged.
        return BlueskyPreviewParams(
            list = parse2WpAdapterList(),
            fetcher = if (completeData) AdSwitchProvider() else PartialPreviewStrategy(),
            initIndex = initIndex,
            previewSource = source,
            keyword = keyword
        )
    }

    companion object {
        fun fromMap(map: Map<String, Any?>?): BlueskyDelegateData? {
            // An empty map still yields an instance built from defaults.
            if (map == null) return null
            // A missing key gives null. A present value of another type, such as a String under
            // completeData, throws ClassCastException instead of taking the default.
            val list = map[PARAM_LIST] as List<String>?
            val initIndex = (map[PARAM_INIT_INDEX] as Int?) ?: 0
            val completeData = (map[PARAM_COMPLETE_DATA] as Boolean?) ?: true
            // Unlike the other flags, it has no default and stays null when absent.
            val expectLive = map[PARAM_EXPECT_LIVE] as Boolean?
            val source = (map[PARAM_SOURCE] ?: "") as String?
            return BlueskyDelegateData(
                list = list?.map {
                    DelegateData.fromJson(it)
                },
                initIndex = initIndex,
                completeData = completeData,
                expectLive = expectLive,
                source = BlueskyPreviewSource.fromJson(source),
                keyword = map[PARAM_KEY_WORD] as String?
            )
        }
    }

}
