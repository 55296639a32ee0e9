package app.widget.store

import com.tencent.mmkv.MMKV

object WidgetSnapshotStore {

    // 初始化 MMKV 存储
    private val kvLazy by lazy {
        // The file is opened only on first use. It maps a widget id to a snapshot image path and
        // is shared across processes.
        MMKV.mmkvWithID(
            "widget.snapshot_binding",
            MMKV.MULTI_PROCESS_MODE
        )
    }

    private val kv get() = kvLazy

    // 保存数据
    fun saveSnapshot(widgetId: String, snapImagePath: String) {
        kv.encode(widgetId, snapImagePath)
    }

    // 获取数据
    fun getSnapshot(widgetId: String): String? {
        return kv.decodeString(widgetId, null)
    }

    /**
     * Uses MMKV's remove, not removeValueForKey as the other stores do.
     */
    fun deleteSnapshot(widgetId: String) {
        kv.remove(widgetId)
    }
}
