/*
 * Base for callbacks that resolve their result type T at runtime from the subclass's generic
 * superclass, computed on first access to mType.
 */
package com.selsator.livewallpaper.utils

import com.google.gson.internal.`$Gson$Types`

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import okhttp3.Request

abstract class ResultCallback<T> {

    val mType: Type by lazy {
        getSuperclassTypeParameter(javaClass)
    }

    abstract fun onError(request: Request, e: Exception)

    abstract fun onResponse(response: T?)

    companion object {
        // For object : ResultCallback<List<String>>() this returns List<String>; a raw superclass
        // throws.
        fun getSuperclassTypeParameter(subclass: Class<*>): Type {
            val superClass: Type? = subclass.genericSuperclass
            if (superClass is Class<*>) {
                throw RuntimeException("Miss type parameter.")
            }

            val parameterized = superClass as ParameterizedType
            return `$Gson$Types`.canonicalize(parameterized.actualTypeArguments[0])
        }
    }
}
