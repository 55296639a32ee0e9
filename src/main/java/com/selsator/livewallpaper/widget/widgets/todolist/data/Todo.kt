/*
 * Groups the to-do entries with a list of icon strings; both lists default to empty.
 */
package com.selsator.livewallpaper.widget.widgets.todolist.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Todo(
    @SerializedName("icons")
    val icons: List<String> = emptyList(),
    @SerializedName("items")
    val items: List<TodoItem> = emptyList(),
) : Serializable
