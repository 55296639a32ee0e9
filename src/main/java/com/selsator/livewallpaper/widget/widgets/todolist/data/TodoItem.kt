/*
 * One to-do entry with its text, done flag and update timestamp; all three are var, so an entry
 * can be changed in place.
 */
package com.selsator.livewallpaper.widget.widgets.todolist.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TodoItem(
    @SerializedName("desc")
    var desc: String,
    @SerializedName("completed")
    var completed: Boolean,
    /** 更新时间 */
    @SerializedName("updateTime")
    var updateTime: Long
) : Serializable
