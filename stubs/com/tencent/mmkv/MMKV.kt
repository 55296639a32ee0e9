// Replacement for Tencent MMKV (its native library can't load on a JVM): a key-value store on
// Android's SharedPreferences, one preferences file per id. A multi-process store reopens its file
// in MODE_MULTI_PROCESS on each access, so other processes' writes are seen, and writes through at
// once (commit). Byte arrays are kept as Base64 strings; a value read as another type than it was
// written gives the default, as MMKV never throws there. MMKV.initialize(context) must come first.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

class MMKV private constructor(private val id: String, private val mode: Int) {

    private val prefs: SharedPreferences
        get() = checkNotNull(appContext) { "You should Call MMKV.initialize() first." }
            .getSharedPreferences(id, if (mode == MULTI_PROCESS_MODE) Context.MODE_MULTI_PROCESS else Context.MODE_PRIVATE)

    // One access at a time: a multi-process store reloads its file when it finds it changed or not yet
    // written, and a reload started between another thread's edit and commit would drop that write.
    private fun write(block: SharedPreferences.Editor.() -> Unit): MMKV = synchronized(MMKV) {
        val editor = prefs.edit().apply(block)
        // A single-process store writes to disk in the background through apply; MMKV's writes
        // land in its memory-mapped file at once.
        if (mode == MULTI_PROCESS_MODE) editor.commit() else editor.apply()
        this
    }

    private inline fun <T> read(default: T, get: SharedPreferences.() -> T): T = synchronized(MMKV) {
        try { prefs.get() } catch (e: ClassCastException) { default }
    }

    /**
     * Always true here; MMKV's encode returns false when the write fails.
     */
    fun encode(key: String, value: Long) = write { putLong(key, value) }.let { true }
    fun encode(key: String, value: String?) = write { putString(key, value) }.let { true }
    fun encode(key: String, value: Boolean) = write { putBoolean(key, value) }.let { true }
    fun decodeLong(key: String, defaultValue: Long) = read(defaultValue) { getLong(key, defaultValue) }
    fun decodeInt(key: String, defaultValue: Int) = read(defaultValue) { getInt(key, defaultValue) }
    fun decodeString(key: String, defaultValue: String? = null) = read(defaultValue) { getString(key, defaultValue) }
    fun decodeBytes(key: String): ByteArray? = decodeString(key)?.let { Base64.decode(it, Base64.NO_WRAP) }
    fun allKeys(): Array<String> = read(emptyArray()) { all.keys.toTypedArray() }
    fun removeValueForKey(key: String) { write { remove(key) } }

    // SharedPreferences and Editor members, as MMKV implements both.
    fun getString(key: String, defValue: String?) = decodeString(key, defValue)
    fun getLong(key: String, defValue: Long) = decodeLong(key, defValue)
    fun getInt(key: String, defValue: Int) = decodeInt(key, defValue)
    fun getBoolean(key: String, defValue: Boolean) = read(defValue) { getBoolean(key, defValue) }
    fun putString(key: String, value: String?) = write { putString(key, value) }
    fun putLong(key: String, value: Long) = write { putLong(key, value) }
    fun putInt(key: String, value: Int) = write { putInt(key, value) }
    fun putBoolean(key: String, value: Boolean) = write { putBoolean(key, value) }
    fun putBytes(key: String, value: ByteArray?) = write { putString(key, value?.let { Base64.encodeToString(it, Base64.NO_WRAP) }) }
    fun remove(key: String) = write { remove(key) }
    fun apply() {}

    /** Copies every entry of [preferences] in; returns how many. */
    fun importFromSharedPreferences(preferences: SharedPreferences): Int {
        val all = preferences.all
        write {
            for ((k, v) in all) when (v) {
                is String -> putString(k, v)
                is Int -> putInt(k, v)
                is Long -> putLong(k, v)
                is Float -> putFloat(k, v)
                is Boolean -> putBoolean(k, v)
                is Set<*> -> putStringSet(k, v.filterIsInstance<String>().toSet())
            }
        }
        return all.size
    }

    companion object {
        const val SINGLE_PROCESS_MODE = 1
        const val MULTI_PROCESS_MODE = 2

        private var appContext: Context? = null

        @JvmStatic
        fun initialize(context: Context): String {
            appContext = context.applicationContext ?: context
            // The returned path is only reported; stores live in SharedPreferences files named by
            // their id, not under this folder as in MMKV.
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun mmkvWithID(mmapID: String, mode: Int) = MMKV(mmapID, mode)

        /**
         * cryptKey is ignored and nothing is encrypted; MMKV encrypts the store with the key when
         * one is given.
         */
        @JvmStatic
        fun defaultMMKV(mode: Int, cryptKey: String?) = MMKV("mmkv.default", mode)
    }
}
