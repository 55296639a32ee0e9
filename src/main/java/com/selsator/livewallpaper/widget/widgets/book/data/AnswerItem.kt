/*
 * Stores one widget answer and the epoch-millisecond time it was set.
 */
package com.selsator.livewallpaper.widget.widgets.book.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * 答案项
 */
data class AnswerItem(
    @SerializedName("title") val title: String = "",
    @SerializedName("updateTime") val updateTime: Long = 0
) : Serializable {

    fun isValid(validTime: Long):Boolean{
        // validTime is in seconds: an answer set 10 s ago with validTime 60 gives 10000 < 60000,
        // so it is valid; empty()'s time 0 makes it stale.
        return System.currentTimeMillis() - updateTime < TimeUnit.SECONDS.toMillis(validTime)
    }

    companion object {
        fun empty(): AnswerItem = AnswerItem(title= "", updateTime = 0)
        fun create(text: String, updateTime: Long): AnswerItem = AnswerItem(text, updateTime)
    }
}
