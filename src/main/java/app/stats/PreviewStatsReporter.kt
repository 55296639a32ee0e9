/*
 * Turns a preview list item and its source into a flat set of report values and hands them to
 * reportItem by position.
 */
package app.stats

import app.wallpaper.item.ListItem as PreviewItem
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewSource

object PreviewStatsReporter {
    fun reportItem(
        source: Int?,
        pageIndex: Int?,
        pic_id: Int?,
        action: Int?,
        pic_type: Int?,
        live_type: Int?,
        pic_sort: Int?,
        icon: Int?,
        url: String?,
        grey: Int?,

        ) {
    }

    fun reportPreviewItem(
        itemDataAdapter: PreviewItem,
        source: BlueskyPreviewSource?,
        pageIndex: Int?,
        imgUrl: String? = "",
        type: Int? = 0
    ) {
        val fromPageId = source?.from
        var tId = source?.fromTid
        // This is integer division, so a price of 199 gives 1. Anything under 100 gives 0, which
        // makes paid 0.
        val price = itemDataAdapter.getPrice2() / 100
        val paid = if (price > 0) 1 else 0

        // A pType of 1 forces the value 2 whatever the price. Otherwise the value is the paid
        // flag.
        var payType: Int? = if (itemDataAdapter.getPType() == 1) 2 else paid

        val action = if (!itemDataAdapter.isLiveWallpaper()) 1 else 2
        // Follow-list scenes report -2. Any other scene, including a null source, reports
        // pageIndex, or -1 when pageIndex is null.
        var position = if (source?.scene != "s_follow_list"&&source?.scene != "d_follow_list") (pageIndex ?: -1) else -2
        // Arguments bind by position, so price lands in live_type, position in pic_sort and tId in
        // icon.
        reportItem(fromPageId, pageIndex, itemDataAdapter.id(), action, payType, price, position, tId, imgUrl, type)
    }
}
