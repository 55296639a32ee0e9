/*
 * Sends theme resource click events through IconClickReporter for icon clicks, or otherwise
 * through AnalyticsTracker as theme_click. mapTabType and getVipUseType produce the numeric codes
 * that reportClick sends, and reportDetailClick combines them for a BlueskyDetail. reportClick
 * sends from a coroutine on GlobalScope, so it returns before the event goes out, and a click code
 * of 0 is sent only when WsWallpaperClickReport.clickCache allows it.
 */
package com.selsator.livewallpaper.common.report

import valrovio.AnalyticsTracker
import valrovio.IconClickReporter
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.stats.UseTimesStats

/**
 * 主题资源点击上报统一工具类
 *
 */
object ThemeClickReporter {

    /**
     * 映射TabType到vfpp_click值
     * 2 -> 40
     * 4 -> 16
     * 5 -> 17
     * 6 -> 18
     * 其他 -> 0
     */
    fun mapTabType(tabType: Int): Int {
        // Any unlisted tab type maps to 0. For example, 3 gives 0, and reportClick then sends that
        // click only if the click cache allows it.
        return when (tabType) {
            2 -> 40
            4 -> 16
            5 -> 17
            6 -> 18
            else -> 0
        }
    }

    /**
     * 获取VIP使用类型
     * VIP类型：2
     * 非VIP类型：1
     * 为空：0
     */
    fun getVipUseType(detail: BlueskyDetail?): Int {
        // A missing detail gets code 0, which is separate from the non-VIP code 1 and the VIP code
        // 2.
        if (detail == null) {
            return 0
        }
        return if (detail.isVipUse) 2 else 1
    }

    /**
     * 统一上报点击事件
     * @param vfppClick 点击位置
     * @param name 动作名称
     * @param position 位置（列表位置、banner位置等），默认-1
     * @param tabId Tab ID，默认0
     * @param vfppContentId 资源ID，默认0
     * @param vfppVipUse vip使用类型，默认0
     * @param vfppAutoCancel 自动取消类型，默认2
     * @param isIconClick 是否使用IconClickReporter上报（true使用IconClickReporter，false使用AnalyticsTracker），默认false
     * @param searchKeyword 搜索词，非空时附加到上报参数中，默认空
     */
    fun reportClick(
        vfppClick: Int,
        name: String,
        position: Int = -1,
        tabId: Int = 0,
        vfppContentId: Int = 0,
        vfppVipUse: Int = 0,
        vfppAutoCancel: Int = 2,
        isIconClick: Boolean = false,
        searchKeyword: String = ""
    ) {
        // 上报逻辑
        val doReport = {
            if (isIconClick) {
                // 使用IconClickReporter上报
                IconClickReporter.reportIconClickRaw(
                    name = name,
                    contentId = vfppContentId.toString(),
                    clickFrom = vfppClick,
                    clickPos = position,
                    isFree = vfppVipUse == 1,
                    pageVersion = vfppAutoCancel
                )
            } else {
                // 使用AnalyticsTracker上报
                val diyEventParam: HashMap<String, Any> = HashMap()
                // The tracker path sends the VIP code unchanged (0, 1 or 2). The icon path sends
                // only whether the code equals 1, so a non-VIP detail is reported there as free.
                diyEventParam["tabid"] = tabId
                diyEventParam["click"] = vfppClick
                diyEventParam["click_pos"] = position
                diyEventParam["name"] = name
                diyEventParam["contentid"] = vfppContentId.toString()
                diyEventParam["is_free"] = vfppVipUse
                diyEventParam["action"] = vfppAutoCancel
                UseTimesStats.fillPayload(diyEventParam, true, true)
                // Search keys are added only for a non-empty keyword, after fillPayload has run on
                // the map.
                if (searchKeyword.isNotEmpty()) {
                    diyEventParam["search_cnt"] = searchKeyword
                    diyEventParam["fromapp"] = 5
                }
                AnalyticsTracker.logEvent(
                    "theme_click",
                    diyEventParam
                )
            }
        }

        // vfpp_click=0时需要过滤上报
        GlobalScope.launch {
            // A non-zero click code is sent at once, and only code 0 goes through the cache check.
            if (vfppClick != 0) {
                doReport()
            } else {
                // 通过点击缓存检查是否应该上报
                val checkVpl = if (isIconClick) 5 else 4
                // The check value is 5 on the icon path and 4 otherwise, and it is passed with the
                // content id. The event is dropped when the cache returns false.
                val shouldReport = WsWallpaperClickReport.clickCache.addClick0Cache(checkVpl, vfppContentId)
                if (shouldReport) {
                    doReport()
                }
            }
        }
    }

    /**
     * 从BlueskyDetail上报点击事件
     * @param vfppClick 点击位置
     * @param detail BlueskyDetail对象
     * @param position 位置，默认-1
     * @param tabId Tab ID，默认0
     * @param vfppAutoCancel 自动取消类型，默认2
     * @param isIconClick 是否使用IconClickReporter上报（true使用IconClickReporter，false使用AnalyticsTracker），默认false
     */
    fun reportDetailClick(
        vfppClick: Int,
        detail: BlueskyDetail?,
        position: Int = -1,
        tabId: Int = 0,
        vfppAutoCancel: Int = 2,
        isIconClick: Boolean = false
    ) {
        // A null detail sends nothing, so this method never reports the empty-detail VIP code 0.
        if (detail == null) return

        val vfppVipUse = getVipUseType(detail)
        // The icon path is used when either the caller asks for it or the detail itself is an icon
        // type.
        reportClick(
            vfppClick = vfppClick,
            name = detail.name,
            position = position,
            tabId = tabId,
            vfppContentId = detail.id,
            vfppVipUse = vfppVipUse,
            vfppAutoCancel = vfppAutoCancel,
            isIconClick = isIconClick || detail.isIconType
        )
    }
}
