/*
 * Sends HTTP requests through one shared OkHttp client with a disk cache and delivers the results
 * to ResultCallback objects on the main thread. Each public builder makes a Request and passes it
 * to enqueue, which runs it off the calling thread. The raw body is turned into a String or a
 * Gson-parsed object according to the callback's mType, and transport, body and parse errors all
 * go to onError.
 */
package com.selsator.livewallpaper.utils

import android.os.Handler
import android.os.Looper
import com.tool.commonlib.utils.GsonUtils
import dranotia.CacheControlInterceptor
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.File

object HttpHelper {

    /**
     * Created on first use, which needs the app context; the response cache is limited to 10 *
     * 1024 * 1024 = 10,485,760 bytes in a subfolder of the app's cache directory.
     */
    private val okHttpClient: OkHttpClient by lazy {
        val cacheSize = 10 * 1024 * 1024
        val cacheDirectory = File(AppUtils.requireAppContext().cacheDir, "bluesky__okhttpcache")
        val cache = Cache(cacheDirectory, cacheSize.toLong())
        OkHttpClient.Builder()
            .cache(cache)
            .addNetworkInterceptor(CacheControlInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * The callback's generic type is erased, so the cast trusts mType to describe the type the
     * callback expects.
     */
    @Suppress("UNCHECKED_CAST")
    private fun enqueue(callback: ResultCallback<out Any?>, request: Request) {
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                postFailure(request, e, callback)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                try {
                    val result = response.body!!.string()
                    // If mType is String, the body is passed through unparsed; any other type goes
                    // to Gson, and a parse error turns into onError.
                    if (callback.mType == String::class.java) {
                        postSuccess(result, callback as ResultCallback<Any>)
                    } else {
                        val any: Any = GsonUtils.fromJsonType<Any>(result, callback.mType)
                        postSuccess(any, callback as ResultCallback<Any>)
                    }
                } catch (e: Exception) {
                    postFailure(request, e, callback)
                }
            }
        })
    }

    /**
     * Both post methods switch to the main looper, so callbacks may touch UI state.
     */
    fun <T> postFailure(
        request: Request,
        exception: Exception,
        callback: ResultCallback<T>,
    ) {
        mainHandler.post { callback.onError(request, exception) }
    }

    fun <T> postSuccess(result: T, callback: ResultCallback<T>) {
        mainHandler.post { callback.onResponse(result) }
    }

    fun <T> head(url: String, callback: ResultCallback<T>) {
        val request = Request.Builder()
            .url(url)
            .head()
            .build()
        enqueue(callback, request)
    }

    operator fun <T> get(url: String, callback: ResultCallback<T>) {
        val request = Request.Builder()
            .url(url)
            .build()
        enqueue(callback, request)
    }

    /**
     * forceOffline wins over the other arguments. Without it, a null or negative maxAgeSec adds no
     * cache directive and onlyIfCached is ignored; otherwise max-age is set, for example maxAgeSec
     * = 60 gives "max-age=60", plus only-if-cached when requested.
     */
    fun <T> getWithCache(
        url: String,
        maxAgeSec: Int?,
        forceOffline: Boolean,
        onlyIfCached: Boolean,
        callback: ResultCallback<T>,
    ) {
        val builder = Request.Builder()
            .url(url)
        if (maxAgeSec == null || maxAgeSec < 0 || forceOffline) {
            // Accepts a cached response up to 1000 days stale and forbids going to the network.
            if (forceOffline) {
                val cacheControl = CacheControl.Builder()
                    .maxStale(1000, TimeUnit.DAYS)
                    .onlyIfCached()
                    .build()
                builder.cacheControl(cacheControl)
            }
        } else {
            val cacheControl = CacheControl.Builder()
                .maxAge(maxAgeSec, TimeUnit.SECONDS)
            if (onlyIfCached) {
                cacheControl.onlyIfCached()
            }
            builder.cacheControl(cacheControl.build())
        }
        enqueue(callback, builder.build())
    }

    /**
     * Each map entry becomes one header, and the JSON object's string form is sent as a UTF-8 JSON
     * body.
     */
    fun <T> postJson(url: String, headerData: Map<String, String>, formData: JSONObject, callback: ResultCallback<T>) {
        val headers = Headers.Builder().apply {
            for (k in headerData.keys) {
                add(k, headerData.getValue(k))
            }
        }.build()

        val requestBody: RequestBody = formData.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        val request = Request.Builder()
            .url(url)
            .headers(headers)
            .post(requestBody)
            .build()
        enqueue(callback, request)
    }

}
