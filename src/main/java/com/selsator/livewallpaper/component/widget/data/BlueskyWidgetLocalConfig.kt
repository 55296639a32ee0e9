/*
 * Holds one widget's local configuration as a Gson-mapped record, with its free-form settings kept
 * in the data map under WidgetConfigKey strings. The readers (photoItemList, getItemType,
 * getTodoItemList) pull nested lists of maps out of data and fall back to empty values. The
 * writers (putItem, putPhotoItem, putTodoItem) edit a nested map in place and then store the same
 * list back through put. put only writes when the key already exists, unless canCreate is set.
 * previewData and toJson serialize the record for outside use, and the companion maps size strings
 * to WidgetType.
 */
package com.selsator.livewallpaper.component.widget.data

import com.selsator.livewallpaper.provider.WidgetType
import com.selsator.livewallpaper.widget.widgets.shortcut.data.BlueskyShortcut1Config
import com.selsator.livewallpaper.widget.widgets.todolist.data.TodoItem
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.tool.commonlib.utils.GsonUtils
import java.io.Serializable

/**
 * Some JSON keys differ from the property names; for example, local_widget_temp_id reads and
 * writes the key "id".
 */
data class BlueskyWidgetLocalConfig(
    @SerializedName("cloud_id") var cloud_id: Int = 0,
    @SerializedName("id") val local_widget_temp_id: String = "",
    @SerializedName("local_widget_id") var local_widget_id: String?,
    @SerializedName("type") val type: String,
    @SerializedName("size") val size: String,
    @SerializedName("name") val name: String,
    @SerializedName("position") val position: String?,
    @SerializedName("service_type") val serviceType: Int?,
    @SerializedName("data") val data: HashMap<String, Any?>?,
    @SerializedName("preview_img") val preview_img: String
) : Serializable {

    /**
     * 是否包含对应的 key，参数使用 [WidgetConfigKey] 枚举常量
     *
     * @param key 枚举成员
     */
    fun contain(key: WidgetConfigKey) = data?.containsKey(key.toString()) ?: false

    /**
     * 是否包含对应的 key，参数传入对应的 key 的字符串
     *
     * @param key key 对应的字符串名字
     */
    fun contain(key: String) = data?.containsKey(key) ?: false

    /**
     * 写入配置，参数使用 [WidgetConfigKey] 枚举常量
     *
     * @param key 枚举成员
     * @param canCreate 如果配置中不存在 key 是否主动的创建 key 默认为 false
     */
    fun put(key: WidgetConfigKey, value: Any, canCreate: Boolean = false) {
        // A missing key is skipped without notice unless canCreate is true, and when data itself
        // is null nothing is written either way.
        if (canCreate || contain(key)) {
            data?.put(key.toString(), value)
        }
    }

    /**
     * 获取配置
     *
     * @param key [WidgetConfigKey]中的成员
     */
    fun get(key: WidgetConfigKey): Any? {
        return data?.get(key.toString())
    }

    /**
     * 照片列表中每一项的照片路径
     */
    val photoItemList: List<String>
        get() {
            // A missing or non-list value gives an empty result instead of failing.
            val old = (get(WidgetConfigKey.PHOTO_ITEM_LIST) as? List<*>
                ?: emptyList<Any>())
            val list: MutableList<String> = ArrayList()

            for (item in old) {
                // Each entry must be a map; any other entry, including null, makes this cast
                // throw.
                val map = (item as Map<*, *>)
                // A missing or non-string photoPath becomes an empty string, so the result has
                // exactly one path per entry and its indexes match those used by putPhotoItem.
                var photoPath = map["photoPath"] as? String ?: ""

                list.add(photoPath)
            }

            return list
        }

    /**
     * Converts the whole data map to JSON and parses it back, so the shortcut settings are read
     * from the same top-level keys as the rest of data.
     */
    val shortCutConfig: BlueskyShortcut1Config?
        get() = GsonUtils.fromJsonClass(
            GsonUtils.toJsonString(data),
            BlueskyShortcut1Config::class.java
        )

    /**
     * 当前类型的 json 字符串
     */
    fun toJson(): String {
        // Gson writes backing fields only, so computed properties such as previewData and
        // photoItemList are left out of the output.
        return Gson().toJson(this)
    }

    /**
     * 预览用的配置数据 json
     */
    val previewData: String
        get() {
            data ?: return ""
            // A separate map keeps the preview-only keys out of the stored data; nested values are
            // still shared with it.
            val copyData: MutableMap<String, Any?> = LinkedHashMap()
            copyData.putAll(data)
            copyData["widget_flutter"] = 1
            // The count is taken after widget_flutter is added and before widget_name, so a data
            // map with 3 keys gives widget_size 4.
            copyData["widget_size"] = copyData.size
            copyData["widget_name"] = name
            return Gson().toJson(copyData)
        }

    /**
     * Uno 卡片中第一项的样式
     */
    fun getItemType(): String {
        // Only the first entry of ITEMS is inspected; an empty or missing list, or a non-string
        // itemStyle, gives an empty string.
        val old = (get(WidgetConfigKey.ITEMS) as? List<*> ?: emptyList<Any>())
        var itemStyle = ""
        if (old.isNotEmpty()) {
            val item = old[0] as Map<*, *>
            itemStyle = (item["itemStyle"] as? String) ?: ""

        }
        return itemStyle
    }

    /**
     * Edits one entry of the ITEMS list in place; an index at or past the end is ignored, while a
     * negative index makes the list lookup throw.
     */
    fun putItem(index: Int, key: String, value: Any) {
        val old = (get(WidgetConfigKey.ITEMS) as? List<Any?>
            ?: emptyList())
        if (old.isEmpty()) {return}
        if (index >= old.size) {return}
        val item = (old[index] as MutableMap<String, Any>)
        item.put(key, value)
        // The same list object is written back, which only takes effect because ITEMS already
        // exists, since put is called without canCreate.
        put(WidgetConfigKey.ITEMS, old)
    }

    /**
     * Does the same in-place edit as putItem on PHOTO_ITEM_LIST entries, whose positions match
     * those in photoItemList.
     */
    fun putPhotoItem(index: Int, key: String, value: Any) {
        val old = (get(WidgetConfigKey.PHOTO_ITEM_LIST) as? List<Any?>
            ?: emptyList())
        if (old.isEmpty()) {return}
        if (index >= old.size) {return}
        val item = (old[index] as MutableMap<String, Any>)
        item.put(key, value)
        put(WidgetConfigKey.PHOTO_ITEM_LIST, old)
    }

    /**
     * 获取 todo 的事件
     */
    fun getTodoItemList(): List<TodoItem> {
        try {
            val old = (get(WidgetConfigKey.TODO_LIST) as? Map<*, *>)
                ?.get("items") as? List<*> ?: emptyList<Any>()
            if (old.isEmpty()) {
                return emptyList()
            }

            return old.map {
                val item = it as Map<*, *>
                // Missing fields default to empty text, not completed and time 0; updateTime is
                // read through Number because parsed JSON numbers need not be Long.
                TodoItem(
                    desc = (item["desc"] as? String) ?: "",
                    completed = (item["completed"] as? Boolean) ?: false,
                    updateTime = (item["updateTime"] as? Number)?.toLong() ?: 0
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any cast failure on a single entry discards the whole list, not just that entry.
            return emptyList()
        }
    }

    /**
     * Todo 修改 json
     */
    private fun putTodoItem(index: Int, desc: String, value: Any) {
        try {
            val old = (get(WidgetConfigKey.TODO_LIST) as? MutableMap<String, Any>
                ?: return)
            val oldItems = old["items"] as? List<Any> ?: emptyList()
            if (oldItems.isEmpty() || index >= oldItems.size) {
                return
            }

            (oldItems[index] as MutableMap<String, Any>)[desc] = value
            old["items"] = oldItems
            // Written back without canCreate, which succeeds because the key was just read from
            // data.
            put(WidgetConfigKey.TODO_LIST, old)
        } catch (e: Exception) {
            // Failures are only printed, so callers get no signal that the write was skipped.
            e.printStackTrace()
        }
    }


    /**
     * todo 修改 json
     */
    fun putTodoItem(index: Int, item: TodoItem) {
        // Each field goes through its own read-modify-write, so if a later write fails, the
        // earlier fields stay changed.
        putTodoItem(index, "desc", item.desc)
        putTodoItem(index, "completed", item.completed)
        putTodoItem(index, "updateTime", item.updateTime)
    }

    val isSupportTimeSwitch: Boolean
        get() {
            return type == "time_change"
        }

    /**
     *  组件尺寸 size 与 [WidgetType] 的映射关系
     */
    companion object {
        const val SIZE_SMALL = "small"
        const val SIZE_MEDIUM = "medium"
        const val SIZE_LARGE = "large"

        /**
         * Any size string that is not recognized, such as "xl", maps to WidgetType.LITTE.
         */
        fun String.toWidgetType(): WidgetType {
            return when (this) {
                SIZE_SMALL -> WidgetType.LITTE
                SIZE_MEDIUM -> WidgetType.MEDIUM
                SIZE_LARGE -> WidgetType.LARGE
                // 默认使用 small 类型
                else -> WidgetType.LITTE
            }
        }
    }
}
