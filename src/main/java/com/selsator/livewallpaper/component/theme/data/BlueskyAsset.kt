/*
 * Holds one downloadable asset record and turns its loosely typed config into a string-keyed map.
 * The config may arrive as null, a JSON string or a map, and getConfigMap turns each form into a
 * map and caches it. Whether the asset counts as valid depends only on its URL and client style
 * id.
 */
package com.selsator.livewallpaper.component.theme.data

import com.google.gson.annotations.SerializedName
import com.tool.commonlib.utils.GsonUtils
import java.io.Serializable

data class BlueskyAsset(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("sid") var clientStyleId: String = "",  // This is client specified style id
    @SerializedName("ver") val ver: Int = 0,
    @SerializedName("url") val url: String = "",
    @SerializedName("config") val config: Any?
) : Serializable {

    /**
     * Set by the first getConfigMap call and returned by every later call.
     */
    private var cachedConfigMap: Map<String, Any>? = null

    /**
     * Synchronized so that concurrent first calls build and cache the map one at a time.
     */
    @Synchronized
    fun getConfigMap(): Map<String, Any> {
        cachedConfigMap?.let {
            return it
        }

        val configValue = this.config
        if (configValue == null) {
            return HashMap<String, Any>().also {
                cachedConfigMap = it
            }
        }

        if (configValue is String) {
            // If toMapAny returns null for an unparsable string, an empty map is cached instead.
            return (GsonUtils.toMapAny(configValue) ?: HashMap()).also {
                cachedConfigMap = it
            }
        }

        // 仅复制以 String 为键的条目
        return HashMap<String, Any>().apply {
            // Any other config type, such as a list, yields an empty map.
            if (configValue is Map<*, *>) {
                configValue.forEach { entry ->
                    val key = entry.key
                    val value = entry.value
                    // Entries with non-string keys or null values are dropped, so {"a":1, 2:"b",
                    // "c":null} becomes {"a":1}.
                    if (key is String && value != null) {
                        put(key, value)
                    }
                }
            }
        }.also {
            cachedConfigMap = it
        }
    }

    fun isInvalidAsset(): Boolean {
        // For example, url "x.zip" with an empty sid is invalid, and so is url "x.png" with any
        // sid.
        return !url.endsWith(".zip") || clientStyleId.isEmpty()
    }

    fun isValidAsset(): Boolean {
        return !isInvalidAsset()
    }
}
