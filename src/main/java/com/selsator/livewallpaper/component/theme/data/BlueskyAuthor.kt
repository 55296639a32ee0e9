/*
 * Holds an author's numeric id, display name, avatar and user type, read from "uid", "name",
 * "avatar" and "utype".
 */
package com.selsator.livewallpaper.component.theme.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyAuthor(
    @SerializedName("uid") val uid: Int = 0,
    @SerializedName("name") val nickName: String = "",
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("utype") val user_type: Int = 0
) : Serializable
