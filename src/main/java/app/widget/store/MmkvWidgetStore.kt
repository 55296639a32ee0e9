package app.widget.store

import com.tencent.mmkv.MMKV

object MmkvWidgetStore : WidgetStore {

    /**
     * This opens in multi-process mode so that every process shares the widget.widget_binding
     * file.
     */
    private val kv = MMKV.mmkvWithID(
        "widget.widget_binding",
        MMKV.MULTI_PROCESS_MODE
    )

    override fun save(key: String, value: String) {
         kv.encode(key, value)
    }

    override fun load(key: String): String? {
        return  kv.decodeString(key, null)
    }

    override fun remove(key: String) {
         kv.removeValueForKey(key)
    }

    /**
     * 获取小于0的最小id，没有时返回-1
     */
    override fun minId(): Int {
        // Returns the smallest negative key, or -1 if there is none.
        // A non-numeric key makes toInt throw.
        return kv.allKeys()
            ?.map { it.toInt() }
            ?.filter { it < 0 }
            ?.minOrNull() ?: -1
    }

    override fun getAll(): Map<String, String> {
        val result = HashMap<String, String>()

        val keys = kv.allKeys()

        // Keys for which decodeString returns null are left out of the result.
        keys?.forEach { key ->
            kv.decodeString(key)?.let { json ->
                result[key] = json
            }
        }

        return result
    }
}
