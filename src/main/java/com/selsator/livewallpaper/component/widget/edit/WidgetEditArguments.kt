/*
 * Wraps a loosely typed map, decoded from JSON, that holds widget-editing state and can be written
 * back out with GsonUtils. Widget configs sit under one key as a list of plain maps. parseWidgets
 * turns each map back into JSON and decodes it as a BlueskyWidgetLocalConfig. currentWidgets
 * caches that result in the lazy widgets list.
 */
package com.selsator.livewallpaper.component.widget.edit

import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tool.commonlib.utils.GsonUtils

data class WidgetEditArguments(val arguments: MutableMap<String, Any?>) {

    companion object {
        fun fromString(json: String?): WidgetEditArguments {
            // Null or blank input makes Gson return null, which falls back to an empty map.
            val map: MutableMap<String, Any?>? = Gson().fromJson(json, object : TypeToken<MutableMap<String, Any?>>() {}.type)
            return if (map == null) {
                WidgetEditArguments(mutableMapOf())
            } else {
                WidgetEditArguments(map)
            }
        }
    }

    fun setCurrentIndex(i: Int) {
        arguments["currentIndex"] = i
    }

    // Gson parses numbers as Double
    fun getCurrentIndex(): Int {
        val i = arguments["currentIndex"]
        // A missing key reads as 0, and a parsed 2.0 becomes 2.
        return (if (i != null) { i as Number }else { 0.0 }).toInt()
    }

    val widgets: MutableList<BlueskyWidgetLocalConfig> by lazy {
        mutableListOf()
    }

    fun hasWidgets(): Boolean {
        val i = arguments["widgetBeanJsonList"]
        return if (i != null) {
            (i as List<*>).isNotEmpty()
        } else {
            false
        }
    }

    fun toJson(): String? {
        return GsonUtils.toJson(arguments)
    }

    fun parseWidgets(): List<BlueskyWidgetLocalConfig>? {
        val widgetJsons = (arguments["widgetBeanJsonList"] as List<*>?)?.map {
            // Each entry is turned back into JSON so Gson can build the typed config from the
            // plain map it produced.
            Gson().toJson(it as Map<*, *>)
        }
        val widgets = widgetJsons?.map {
            // the copied config is not used; the parsed config is returned as is
            Gson().fromJson(it, BlueskyWidgetLocalConfig::class.java).apply {
                copy(cloud_id = arguments["widget_id"] as? Int ?: 0)
            }
        }
        return widgets
    }

    val currentWidgets: List<BlueskyWidgetLocalConfig>
        get() {
            // Once the cache is filled it is returned without reparsing, so later changes to
            // arguments are not seen. An empty parse leaves the cache empty, so parsing runs again
            // on the next read.
            if (widgets.isNotEmpty()) return widgets
            val widgetArgs = parseWidgets()
            widgetArgs?.let {
                widgets.addAll(it)
            }
            return widgets
        }

}
