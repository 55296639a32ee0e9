/*
 * Describes one note as its timestamp, message id and body entries, with the sender stored in the
 * same shape as a body entry.
 */
package com.selsator.livewallpaper.widget.widgets.sendnote.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BlueskyNoteInfo(
    @SerializedName("timestamp")
    val timestamp: String = "",
    @SerializedName("body_data")
    val bodyData: List<BlueskyBodyData> = emptyList(),
    @SerializedName("send_user")
    val sendUser: BlueskyBodyData?,
    @SerializedName("msg_id")
    val msgId: String = ""
) : Serializable
