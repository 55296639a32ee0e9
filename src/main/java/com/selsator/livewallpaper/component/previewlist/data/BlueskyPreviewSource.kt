/*
 * Holds where a wallpaper preview was opened from (source kind, ids, scene and coordinates) as a
 * Serializable value that can be rebuilt from JSON.
 */
package com.selsator.livewallpaper.component.previewlist.data

import com.tool.commonlib.utils.GsonUtils
import java.io.Serializable

data class BlueskyPreviewSource(
    //来源类型
    var from: Int? = 0,
    //专题来源，种类
    var source: Int? = 0,
    //专题来源id
    val fromId: String? = "",
    //分类id
    val fromCid: Int? = -1,
    //标签id(部分专题没有id)
    val fromTid: Int? = -1,
    //上报看什么场景
    var scene: String? = "other",
    //x坐标
    val fromX: Int = 0,
    //y坐标
    val fromY: Int = 0
) :
    Serializable {
    companion object {

        fun fromJson(jsonString: String?): BlueskyPreviewSource? {
            // A null string returns null straight away; otherwise the Gson-based parse decides the
            // result.
            return jsonString?.let {
                return GsonUtils.fromJson2<BlueskyPreviewSource>(
                    jsonString,
                    BlueskyPreviewSource::class.java
                )
            }
        }
    }
}
