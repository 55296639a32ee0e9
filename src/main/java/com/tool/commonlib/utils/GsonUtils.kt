/*
 * Wraps the shared Gson instance from GsonProvider in conversion helpers that report failure by
 * returning a value instead of throwing. Map parsing falls back to an empty HashMap on malformed
 * JSON. Typed parsing returns null for null, blank or unparseable input and prints the stack
 * trace. Serialization returns null when Gson throws.
 */
package com.tool.commonlib.utils

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import provider.GsonProvider

/**
 * 注意：toMap 只能将json字符串转化为map集合<String, Any?> 浮点数会被转化成double

 */
object GsonUtils {

    /**
     * GSON只能将json字符串转化为map集合<String, Any?>    浮点数会被转化成double
     * @return  map<String,Any?>
     */
    fun toMap(json: String?): HashMap<String, Any> {
        return toMapAny(json)
    }

    fun jsonToMap(json: String?): HashMap<String, Any> = toMapAny(json)

    /**
     * Only JsonSyntaxException is caught, and it yields a new empty map. Numbers arrive as Double
     * because the value type is Any.
     */
    fun toMapAny(json: String?): HashMap<String, Any> {
        try {
            return GsonProvider.gson.fromJson(json, object : TypeToken<HashMap<String, Any>>() {
            }.type)
        } catch (e: JsonSyntaxException) {

        }

        return HashMap()
    }

    fun <T> fromJsonClass(json: String?,noContentClass:Class<T>): T? {
        var xondation: T? = null
        try {
            if (json != null) {
                // 去掉首尾空白后为空则返回 null
                var isStart = false
                var start = 0
                var end = json.length - 1
                // Characters at or below space count as whitespace. start moves forward past
                // leading whitespace, then end moves back past trailing whitespace. For "  {} "
                // start stops at 2 and end at 3, giving "{}". An all-whitespace string pushes
                // start past end, so the slice is empty.
                while (start <= end) {
                    val c = json[if (isStart) end else start]
                    val match = c <= ' '
                    if (!isStart) {
                        if (!match) isStart = true else start++
                    } else {
                        if (!match) break
                        end--
                    }
                }
                if ("" == json.subSequence(start, end + 1).toString()) return null
                // The untrimmed json is parsed; the trimmed slice only serves the blank check. Any
                // exception is printed and leaves the result null.
                xondation = GsonProvider.gson.fromJson(json, noContentClass)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return xondation
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> fromJsonType(json: String?, noContentClass: Type): T {
        // Uses the same blank check as fromJsonClass, but the result is cast unchecked to T, so a
        // failed parse comes back as null.
        var xondation: T? = null
        try {
            if (json != null) {
                // 去掉首尾空白后为空则返回 null
                var isStart = false
                var start = 0
                var end = json.length - 1
                while (start <= end) {
                    val c = json[if (isStart) end else start]
                    val match = c <= ' '
                    if (!isStart) {
                        if (!match) isStart = true else start++
                    } else {
                        if (!match) break
                        end--
                    }
                }
                if ("" == json.subSequence(start, end + 1).toString()) return null as T
                xondation = GsonProvider.gson.fromJson(json, noContentClass)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return xondation as T
    }

    fun <T> fromJson(json: String?, classOfT: Class<T>): T? = fromJsonClass(json, classOfT)

    fun toJson(
        data: Any?,
        typeOfSrc: Type? = null
    ): String?{
        return try {
            // Passing typeOfSrc keeps generic type arguments such as list element types; without
            // it Gson uses the runtime class of data.
            if (typeOfSrc == null) GsonProvider.gson.toJson(data) else GsonProvider.gson.toJson(data,typeOfSrc)
        } catch (e: Exception) {
            null
        }
    }

    fun toJsonString(
        data: Any?
    ): String?{
        return try {
            GsonProvider.gson.toJson(data)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Parses with no blank check, and any exception is printed and turned into null.
     */
    fun <T> fromJson2(json: String?, typeOfT: Type): T?{
        return try {
            GsonProvider.gson.fromJson(json, typeOfT)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
