/*
 * Wraps the AppInfo entries found under the "app_info" key, defaulting to an empty mutable list.
 */
package com.selsator.livewallpaper.component.theme.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class AppInfoList(
    @SerializedName("app_info") val appInfoList: ArrayList<AppInfo> = ArrayList()
) : Serializable
