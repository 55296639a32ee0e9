/*
 * Turns an icon click into an icon_click event, built either from a BlueskyDetail through
 * reportIconClick or from raw fields through reportIconClickRaw. It then adds UseTimesStats fields
 * and logs the event through AnalyticsTracker.
 */
package valrovio

import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import app.stats.UseTimesStats

/**
 * 图标点击相关数据上报类
 *
 * 负责图标点击事件的上报
 * 内部实现委托给 [AnalyticsTracker] 进行事件上报
 */
object IconClickReporter {
    /**
     * 图标点击上报，detail 为空时不上报
     * 
     * @param detail 图标数据
     * @param clickFrom 点击来源
     * @param clickPos 点击位置
     * @param pageVersion 上报为 action
     */
    fun reportIconClick(detail: BlueskyDetail?, clickFrom: Int, clickPos: Int = -1, pageVersion: Int = 2) {
        if (detail == null) return
        // isFree is the inverse of isVipUse, so a VIP icon is sent with is_free 2 and a free one
        // with 1. The numeric id is sent as a string.
        reportIconClickRaw(detail.name, detail.id.toString(), clickFrom, clickPos, !detail.isVipUse, pageVersion)
    }

    fun reportIconClickRaw(name: String, contentId: String, clickFrom: Int, clickPos: Int, isFree: Boolean, pageVersion: Int) {
        val payload: HashMap<String, Any> = HashMap()
        payload["name"] = name
        payload["contentid"] = contentId
        payload["click"] = clickFrom
        payload["click_pos"] = clickPos
        payload["is_free"] = if (isFree) 1 else 2
        payload["action"] = pageVersion
        UseTimesStats.fillPayload(payload, true, true)

        AnalyticsTracker.logEvent("icon_click", payload)
    }
}
