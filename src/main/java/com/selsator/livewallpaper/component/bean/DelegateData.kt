/*
 * Serializable pair of an optional type code and a payload string, parsed from JSON through
 * GsonUtils.
 */
package com.selsator.livewallpaper.component.bean

import com.tool.commonlib.utils.GsonUtils
import java.io.Serializable

data class DelegateData(
    val wtype: Int?,
    val data: String?
) : Serializable {
    companion object {
        fun fromJson(src: String) = GsonUtils.fromJsonClass(src, DelegateData::class.java)
    }
}
