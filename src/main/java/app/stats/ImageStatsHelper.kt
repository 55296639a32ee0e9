/*
 * Static helpers for image statistics: one turns a wallpaper tab into a numeric tab code, and the
 * other pairs report arguments with their key names.
 */
package app.stats

import com.selsator.livewallpaper.component.cmd.Cmd

/**
 * 图片统计工具
 */
object ImageStatsHelper {

    /**
     * 根据壁纸类型返回对应的tab编号
     */
    @JvmStatic
    fun tabIndex(index: Cmd.TabName): Int {
        // Widget maps to 12, Static to 2 and Icon to 9. Every other tab falls back to 1.
        return when (index) {
            Cmd.TabName.Widget -> 12
            Cmd.TabName.Static -> 2
            Cmd.TabName.Icon -> 9
            else -> 1
        }
    }

    /**
     * 构建统计上报参数
     */
    @JvmStatic
    fun buildPicParams(
        pageIndex: Int = 0,
        from: Int = 0,
        wallpaperId: Int = 0,
        length: Int = 0,
        liveType: Int = 0,
        picSort: Int = 0,
        icon: Int = 0,
        isRequest: Int = 0,
        noShow: Int = 0,
        grey: Int = 0,
        url: String = ""
    ) {
        // Keys follow the argument order, not the argument names. For example, length is stored
        // under pic_type and noShow under pic_price.
        val hashMap = hashMapOf(
            "page" to pageIndex,
            "action" to from,
            "pic_id" to wallpaperId,
            "pic_type" to length,
            "live_type" to liveType,
            "pic_sort" to picSort,
            "pic_tag" to icon,
            "pic_payment" to isRequest,
            "pic_price" to noShow,
            "my_pic" to grey,
            "imgurl" to url
        )
    }
}
