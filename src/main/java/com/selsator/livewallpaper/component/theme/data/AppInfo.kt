/*
 * Holds one app entry that Gson reads and writes under the snake_case keys shown, and that can
 * also be Java-serialized. Every field has a default, and only iconGroupId can be reassigned after
 * construction.
 */
package com.selsator.livewallpaper.component.theme.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class AppInfo(
    @SerializedName("uid") val uid: String = "",
    @SerializedName("label") val label: String = "",
    @SerializedName("icon") val icon: String = "",
    @SerializedName("pkg_name") val pkgName: String = "",
    @SerializedName("class_name") val className: String = "",
    @SerializedName("is_system_app") val isSystemApp: Boolean = false,
    @SerializedName("iconGroupId") var iconGroupId: Int = 0
) : Serializable {

    /**
     * Replaces the data-class format with a flat comma-separated key=value string, without the
     * class name or brackets.
     */
    override fun toString(): String {
        return "uid=$uid,label=$label,icon=$icon,pkgName=$pkgName,className=$className" +
            ",isSystemApp=$isSystemApp,iconGroupId=$iconGroupId"
    }
}
