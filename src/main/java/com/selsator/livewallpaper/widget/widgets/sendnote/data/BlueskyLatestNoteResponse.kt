/*
 * Wraps the notes list of a response and exposes whether it is empty and the first usable content.
 */
package com.selsator.livewallpaper.widget.widgets.sendnote.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BlueskyLatestNoteResponse(
    @SerializedName("notes")
    val notes: List<BlueskyNoteInfo> = emptyList()
) : Serializable {

    val isEmptyNote: Boolean
        get() = notes.isEmpty()

    /**
     * Null when there are no notes or the first note has no body entries; otherwise the first
     * entry's content.
     */
    fun lastRecImageUrl(): String? =
        notes.firstOrNull()?.bodyData?.firstOrNull()?.content
}
