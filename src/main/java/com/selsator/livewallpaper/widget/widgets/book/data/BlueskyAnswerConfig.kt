/*
 * Holds the book widget's answer pool from JSON and draws a random answer for a widget size,
 * stepping past the current answer if it is drawn. Each size's list joins the shared items with
 * that size's own items, built on first read and kept in the backing field.
 */
package com.selsator.livewallpaper.widget.widgets.book.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.tool.commonlib.utils.GsonUtils
import java.io.Serializable

/**
 * 答案配置
 */
data class BlueskyAnswerConfig(
    @SerializedName("items") private val items: List<String> = listOf(),
    @SerializedName("items_small") private val originSmall: List<String> = listOf(),
    @SerializedName("items_medium") private val originMedium: List<String> = listOf()
) : Serializable {
    @Expose
    private var smallItems: List<String> = DEFAULT_LIST
        get() {
            // This is structural list equality, so a merged list that comes out empty still equals
            // DEFAULT_LIST and is rebuilt on every read.
            if (field == DEFAULT_LIST) {
                val data = mutableListOf<String>().apply {
                    addAll(items)
                    addAll(originSmall)
                }
                field = data
            }
            return field
        }

    private var mediumItems: List<String> = DEFAULT_LIST
        get() {
            if (field == DEFAULT_LIST) {
                val data = mutableListOf<String>().apply {
                    addAll(items)
                    addAll(originMedium)
                }
                field = data
            }
            return field
        }

    /**
     * True if any list has entries, though one size's list can still be empty, making next()
     * return an empty string for that size.
     */
    fun isLegal(): Boolean {
        return items.isNotEmpty() || originSmall.isNotEmpty() || originMedium.isNotEmpty()
    }

    /**
     * 根据组件类型获取随机下一条答案
     *
     * @param originText   原文本
     * @param widgetSize   组件类型
     * @return 下一条答案
     */
    fun next(originText: String?, widgetSize: String): String {
        // Any size other than "small" uses the medium list.
        val list = if (widgetSize == "small") smallItems else mediumItems
        if (list.isEmpty()) return ""

        // 获取当前文本的索引
        val curIndex = list.indexOf(originText)

        // 生成随机索引
        var randomIndex = list.indices.random()

        // 如果生成的随机索引等于当前索引，移动到下一个
        if (randomIndex == curIndex) {
            // With 3 items, current index 2 and draw 2, the index moves to 3 and wraps to 0; an
            // originText not in the list gives -1, which never matches, and a single item comes
            // back unchanged.
            randomIndex += 1
            // 如果索引超出范围，设置为0
            if (randomIndex >= list.size) {
                randomIndex = 0
            }
        }

        return list[randomIndex]
    }

    companion object {
        /** 默认数据，用于区分是否未初始化  */
        private val DEFAULT_LIST: List<String> = listOf()

        fun fromJson(src: String): BlueskyAnswerConfig? {
            return GsonUtils.fromJsonClass<BlueskyAnswerConfig>(
                src,
                BlueskyAnswerConfig::class.java
            )
        }

        fun empty(): BlueskyAnswerConfig {
            return BlueskyAnswerConfig(items = listOf(), originSmall = listOf(), originMedium = listOf())
        }
    }
}
