/*
 * Keeps widget JSON in MmkvWidgetStore under string ids and makes copies under fresh negative ids.
 * saveWidgetJson parses the JSON, forces service_type to an int, writes the new id into it and
 * saves it. migrateSnapshot uses this to move a record and its snapshot path off an old id.
 */
package app.widget.store

import com.google.gson.Gson
import com.tool.commonlib.utils.GsonUtils

object WidgetDataManager {

    private val storeLazy: WidgetStore by lazy {
        MmkvWidgetStore
    }

    private val store get() = storeLazy

    /**
     * 获取已有的小于0的id，没有时返回-1
     */
    fun getNextId(): Int {
        return store.minId()
    }

    /**
     * 以新的id复制一份json数据并保存，返回新的id
     */
    fun saveWidgetJson(json: String): String? {
        // The new id is one below the smallest negative key, so keys -1 and -3 give -4, and with
        // no negative key the -1 fallback gives -2.
        val id = getNextId()
        val map = GsonUtils.toMap(json) ?: return null

        val m = LinkedHashMap<String, Any?>()  // 使用LinkedHashMap来保持字段顺序
        m.putAll(map)

        // 确保 service_type 为 int 类型
        m["service_type"] = (map["service_type"] as? Double)?.toInt() ?: 0  // 默认为0

        // 设置新的id
        m["id"] = (id - 1).toString()

        val newJson = Gson().toJson(m)

        // 保存数据到 MMKV
        val newId = (id - 1).toString()
        saveData(widgetId = newId, data = newJson)

        return newId
    }

    // 保存数据
    fun saveData(widgetId: String, data: String) {
        store.save(widgetId, data)
    }

    // 加载数据
    fun loadData(id: String): String? {
        return store.load(id)
    }

    // 根据widget id删除数据
    fun deleteData(widgetId: String) {
        store.remove(widgetId)
    }

    // 获取所有数据
    fun getAllData(): Map<String, String> {
        return store.getAll()
    }

    /**
     * 将旧的数据和快照数据以新的id重新保存
     * @param widgetId 小部件的唯一标识符
     */
    fun migrateSnapshot(widgetId: String) {
        // 获取旧的数据
        val oldWidgetDataJson = loadData(widgetId)
        if (oldWidgetDataJson != null) {
            // The old record is deleted before the checks below, so a skipped or failed migration
            // leaves no data under widgetId.
            deleteData(widgetId)

            val map = GsonUtils.toMap(oldWidgetDataJson)
            // 不可编辑且名称包含“#”的微件不做迁移
            if (map != null && map["canEdit"] == false) {
                val name = map["name"] as? String
                if (name?.contains("#") == true) {
                    return
                }
            }
            val nid = saveWidgetJson(oldWidgetDataJson)?:return
            val oldSnap = WidgetSnapshotStore.getSnapshot(widgetId)
            if (oldSnap != null) {
                WidgetSnapshotStore.saveSnapshot(nid, oldSnap)
            }
        }
    }
}
