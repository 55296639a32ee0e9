/*
 * A RequestBuilder collects the path, body, cache and auth options, and build wraps them in a
 * handler. get then runs the whole request on the IO dispatcher: auth check, body merge, cache
 * lookup, POST, parse and cache store. The response cache is one map shared by all requests for
 * the life of the process. Each entry is keyed by the path plus the full JSON sent.
 */
package com.selsator.livewallpaper.common.net

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import app.events.EventLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's client of its backend. Every request is a POST of one JSON object: the params, or the
 * BaseRequest given, with BaseRequest's "header" {t, oid, platform}. An answer whose "resp_header"
 * code is not 0 is an error carrying that code, with no response unless the response class holds
 * "resp_header" (its callers read the code from the body); otherwise the whole body is parsed into
 * the response class (a String class gets the body text). An unknown token (4001004) or refresh
 * token (4001002) is posted to WaAccountManager as blsk_event_token_invalid or
 * blsk_event_refresh_token_invalid.
 */
class HttpRequestHandler private constructor(private val b: RequestBuilder) {

    companion object Factory {
        /** The backend's base address, a setting: the system property "bluesky.api". */
        val baseUrl: String get() = System.getProperty("bluesky.api", "http://127.0.0.1:8765")
        val factory: Factory get() = this
        /**
         * One client and one Gson serve every request, so OkHttp pools connections across handler
         * instances.
         */
        private val client = OkHttpClient()
        private val gson = Gson()
        private val JSON = "application/json; charset=utf-8".toMediaType()
        // request key -> (time stored, body), for requests built with cache(true)
        private val cached = ConcurrentHashMap<String, Pair<Long, String>>()

        /**
         * clazz is the type the answer body is parsed into.
         */
        fun create(clazz: Class<*>) = RequestBuilder(clazz)
    }

    class RequestBuilder internal constructor(internal val clazz: Class<*>) {
        internal var path = ""
        internal var body: JSONObject? = null
        internal var base: BaseRequest? = null
        internal var cache = false
        /**
         * Zero by default, so unless setMaxAge is called a cached answer is reused only on network
         * failure.
         */
        internal var maxAgeSeconds = 0
        /**
         * Skips only the fresh-cache shortcut; a stored answer is still used when the network
         * fails.
         */
        internal var forceRefresh = false
        internal var needAuth = false

        fun path(path: String) = apply { this.path = path }
        fun body(body: JSONObject?) = apply { this.body = body }
        fun setBaseRequest(request: BaseRequest) = apply { base = request }

        /** A cached answer stands in when the network fails, or while younger than setMaxAge. */
        fun cache(enable: Boolean) = apply { cache = enable }
        fun setMaxAge(seconds: Int) = apply { maxAgeSeconds = seconds }
        fun enableForceRefresh() = apply { forceRefresh = true }

        /** Without a logged-in header the request is not sent and fails with 4001004. */
        fun needAuth(need: Boolean) = apply { needAuth = need }

        // The header goes on every request, answers are plain JSON and always parsed whole:
        // these three change nothing on the wire.
        fun buildCommonParams() = this
        fun encrypt(on: Boolean) = this
        fun setRaw(raw: Boolean) = this

        fun build() = HttpRequestHandler(this)
    }

    suspend fun get(): RequestResult = withContext(Dispatchers.IO) {
        // Without a given BaseRequest, a default one supplies the header.
        val base = b.base ?: BaseRequest()
        // Checked before anything is sent or read from the cache.
        if (b.needAuth && !base.common.available()) {
            return@withContext RequestResult(null, NetRequestException.createWithCode(4001004, "need login"))
        }
        val json = JSONObject(gson.toJson(base))
        // Body keys overwrite same-named keys of the serialized BaseRequest; e.g. a body key
        // "header" would replace the header.
        b.body?.let { p -> p.keys().forEach { json.put(it, p.get(it)) } }
        // The key holds the full JSON including the header, so a changed token gives a different
        // entry.
        val key = b.path + json
        // An entry is read only when this request enables caching.
        val hit = cached[key]?.takeIf { b.cache }
        // Fresh means younger than maxAgeSeconds; e.g. with setMaxAge(60), an entry stored 30 s
        // ago is returned without a request.
        if (hit != null && !b.forceRefresh && System.currentTimeMillis() - hit.first < b.maxAgeSeconds * 1000L) {
            return@withContext parse(hit.second)
        }
        val text = try {
            val request = Request.Builder().url(baseUrl + b.path).post(json.toString().toRequestBody(JSON)).build()
            client.newCall(request).execute().use {
                // A non-2xx status becomes an IOException, so it takes the same fallback as a
                // network failure.
                if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
                it.body!!.string()
            }
        } catch (e: IOException) {
            // On failure, a cached answer of any age, even under forceRefresh, is returned instead
            // of the network error.
            return@withContext hit?.let { parse(it.second) } ?: RequestResult(null, NetRequestException.createNetworkError(e))
        }
        // Only results whose isSuccess holds are stored, so an error answer never replaces a good
        // entry.
        parse(text).also { if (b.cache && it.isSuccess) cached[key] = System.currentTimeMillis() to text }
    }

    private fun parse(text: String): RequestResult = try {
        val tree = JsonParser.parseString(text)
        // A body that is not a JSON object, or that has no resp_header, gets a default-constructed
        // header.
        val header = tree.takeIf { it.isJsonObject }?.asJsonObject?.get("resp_header")
        val head = if (header != null) gson.fromJson(header, BlueskyApiResponse::class.java) else BlueskyApiResponse()
        when (head.ret) {
            4001004 -> EventLogger.logEvent("blsk_event_token_invalid")
            4001002 -> EventLogger.logEvent("blsk_event_refresh_token_invalid")
        }
        // Only fields declared on clazz itself are checked; inherited fields are not seen.
        val keepBody = head.ret == 0 || b.clazz.declaredFields.any { it.getAnnotation(SerializedName::class.java)?.value == "resp_header" }
        val data = if (!keepBody) null else if (b.clazz == String::class.java) text else gson.fromJson(tree, b.clazz)
        RequestResult(data, if (head.ret == 0) null else NetRequestException.createWithCode(head.ret, head.msg))
    } catch (e: Exception) {
        // Any parse failure, including a body that does not fit clazz, becomes a parse error with
        // no data.
        RequestResult(null, NetRequestException.createResponseParseError(e))
    }
}
