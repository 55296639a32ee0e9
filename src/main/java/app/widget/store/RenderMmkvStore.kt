/*
 * Stores widget render strings in a multi-process MMKV instance, and on first access, before any
 * call returns, it imports the legacy SharedPreferences file of the same name.
 */
package app.widget.store

import android.content.Context
import com.selsator.livewallpaper.application.MainApplication
import com.tencent.mmkv.MMKV

object RenderMmkvStore : WidgetStore {

    private val kv = MMKV.mmkvWithID(
        "com.selsator.livewallpaper.widget.render",
       MMKV.MULTI_PROCESS_MODE
    )

    init {
        migrateLegacyPrefs()
    }

    // 将旧的SharedPreferences数据导入MMKV后清空
    private fun migrateLegacyPrefs() {
        val prefs = MainApplication.getAppContext().getSharedPreferences(
            "com.selsator.livewallpaper.widget.render",
            Context.MODE_PRIVATE
        )
        kv.importFromSharedPreferences(prefs)
        // Clearing after the import leaves the preferences empty, so later processes import
        // nothing, and apply writes the clear asynchronously.
        prefs.edit().clear().apply()
    }

    override fun save(key: String, value: String) {
        kv.encode(key, value)
    }

    override fun load(key: String): String? {
        return kv.decodeString(key, null)
    }

    override fun remove(key: String) {
        kv.removeValueForKey(key)
    }
}
