/*
 * Keeps widget state in one MMKV store opened in multi-process mode, so other processes using the
 * same ID read these ints and strings.
 */
package app.widget3

import com.tencent.mmkv.MMKV

object WidgetDataCache {
    private val mmkvLazy = lazy {
        MMKV.mmkvWithID("WidgetDataCache__", MMKV.MULTI_PROCESS_MODE)
    }
    /**
     * Opened on first access.
     */
    val mmkv: MMKV by mmkvLazy

    fun setInt(key: String, value: Int) {
        mmkv.putInt(key, value)
    }

    fun getInt(key: String, defaultVal: Int = 0): Int {
        return mmkv.decodeInt(key, defaultVal)
    }

    fun getString(key: String, default: String = ""): String {
        return mmkv.getString(key, default) ?: ""
    }

    fun setString(key: String, value: String) {
        mmkv.putString(key, value)
    }
}
