/*
 * Holds one cloud config document: it fetches the string from CloudConfigManager for a
 * ConfigDataId, parses it once into a JSONObject and then serves it from memory. Construction
 * starts a background load. getRawJson and path lookups load synchronously if that load has not
 * finished, guarded by the loaded flag and a lock on the store. reload clears the flag on a
 * coroutine, fetches again, then calls the listeners added through addListener.
 */
package com.selsator.livewallpaper.cloudcfg

import android.text.TextUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class CloudConfigStore(private val cloudConfigHandler: CloudConfigManager, private val configDataId: ConfigDataId) {
    private var rawJson: String = ""
    /**
     * Keeps its previous value when a fetched string fails to parse.
     */
    private var cachedJson: JSONObject?=null

    private val loaded = AtomicBoolean(false)
    private val listeners: MutableSet<OnDataChangedListener> = HashSet()

    /**
     * Returns null when the section is missing and when it holds a non-object value, because the
     * cast throws and the exception is caught.
     */
    fun getSection(section: String): JSONObject? {
        return try {
            getValueByPath(arrayOf(section), null) as JSONObject
        } catch (e: Exception) {
            return null
        }
    }

    fun getRawJson(): String {
        loadJson()//all get data, will update cached and rawJson
        return rawJson;
    }

    init {
        loadConfigAsync()
    }

    fun loadConfigAsync() {
        GlobalScope.launch {
            loadJson()
        }
    }

    /**
     * Notify all registered listeners of data changes
     */
    private fun notifyListeners() {
        // Takes a snapshot under the lock so callbacks run without holding it; each listener is
        // checked again before it is called.
        val currentListeners = synchronized(listeners) { ArrayList(listeners) }
        for (listener in currentListeners) {
            if (synchronized(listeners) { listeners.contains(listener) }) {
                listener.onDataChanged()
            }
        }
    }

    private fun loadJson(): JSONObject? {
        // Double-checked: once loaded, the fast path skips the lock, and the second check inside
        // the lock stops two threads from both fetching.
        if (loaded.get()) {
            return cachedJson
        }

        synchronized(this@CloudConfigStore) {
            if (loaded.get()) {
                return cachedJson
            }

            // remote set rawJson and update cache to cachedJson
            rawJson = cloudConfigHandler.getContentString(configDataId) ?: ""
            if(TextUtils.isEmpty(rawJson)){
                //do nothing
            } else {
                try {
                    cachedJson = JSONObject(rawJson)
                } catch (e: Exception) {
                    e.toString()
                }
            }

            loaded.set(true)
            return cachedJson
        }
    }
    fun reload(){
        GlobalScope.launch {
            loaded.set(false)
            loadJson()
            notifyListeners();
        }
    }
    interface OnDataChangedListener {
        fun onDataChanged()
    }

    fun addListener(listener: OnDataChangedListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    /**
     * Descends through the keys with optJSONObject and returns o when any level is missing. For
     * example, ["a","b"] on {"a":{"b":3}} yields Int 3, while on {"a":5} it yields o. A JSON null
     * stored at the last key is JSONObject.NULL and also yields o.
     */
    private fun getValueByPath(ss: Array<String>, o: Any?): Any? {
        var result = o
        var obj = loadJson()
        if (obj == null) return result
        try {
            for ((index, key) in ss.withIndex()) {
                if (obj == null) return result
                // 判断当前 json 中是否还有下一层数据
                if (index == ss.lastIndex) {
                    val value = obj.opt(key) ?: return result
                    result = when (value) {
                        is Boolean -> obj.optBoolean(key)
                        is Int -> obj.optInt(key)
                        is Long -> obj.optLong(key)
                        is Double -> obj.optDouble(key)
                        is String -> obj.optString(key)
                        is JSONObject -> obj.optJSONObject(key)
                        is JSONArray -> obj.optJSONArray(key)
                        else -> result
                    }
                    break
                } else {
                    obj = obj.optJSONObject(key)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    companion object {
        val TAG: String = CloudConfigStore::class.java.simpleName
    }
}
