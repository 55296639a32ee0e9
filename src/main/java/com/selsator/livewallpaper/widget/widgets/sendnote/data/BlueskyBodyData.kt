/*
 * Holds one content entry of a note, with fields read from snake_case JSON keys and each
 * defaulting to an empty string.
 */
package com.selsator.livewallpaper.widget.widgets.sendnote.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BlueskyBodyData(
    @SerializedName("content_type")
    val contentType: String = "",
    @SerializedName("content")
    val content: String = "",
    @SerializedName("content_md5")
    val contentMd5: String = ""
) : Serializable
