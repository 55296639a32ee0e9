/*
 * Loads the book widget's answer config. It tries a cached HTTP response first, then a
 * force-refreshed request, and falls back to a config file bundled in assets. Each load runs
 * inside a companion-level throttler that is built with the ten-minute TTL and keyed on the
 * request path. When the cached request fails, a separate server fetch is also launched on the IO
 * dispatcher and is not awaited. A response that is missing or fails isLegal is replaced by the
 * asset config.
 */
package app.bookconfig

import android.content.Context
import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.common.net.RequestResult
import com.selsator.livewallpaper.utils.FileUtils
import com.selsator.livewallpaper.widget.widgets.book.data.BlueskyAnswerConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import dranotia.RequestThrottler
import java.util.concurrent.TimeUnit

class BookConfigRepository {

    companion object {
        val CONFIG_TTL_MILLIS: Long = TimeUnit.MINUTES.toMillis(10)

        private val client = RequestThrottler(CONFIG_TTL_MILLIS)

        /**
         * Every request from buildRequest gets this three-day value as its cache max age.
         */
        val CONFIG_MAX_AGE_SECONDS: Int = TimeUnit.DAYS.toSeconds(3).toInt()
    }

    suspend fun loadConfig(context: Context): BlueskyAnswerConfig {
        return coroutineScope {
            // The block's result is cast to a nullable config, and a null becomes
            // BlueskyAnswerConfig.empty().
            client.throttle("/blue/config/get?key=book") {
                val cacheResult = requestCache(false)
                if (cacheResult.isSuccess) {
                    val config = cacheResult.response as BlueskyAnswerConfig?
                    // fall back to the bundled config when the response is missing or invalid
                    return@throttle if (config == null || !config.isLegal()) readLocalConfig(context) else config
                }

                // This runs only when the cached read did not succeed, and it repeats the request
                // with force refresh enabled.
                val result = requestCache(true)

                // load from server in background
                CoroutineScope(Dispatchers.IO).launch {
                    // The returned result is discarded. Because this scope is not a child of
                    // coroutineScope, loadConfig returns without waiting for the fetch.
                    fetchFromServer()
                }

                val resultConfig = result.response as BlueskyAnswerConfig?
                if (resultConfig == null || !resultConfig.isLegal()) readLocalConfig(context) else resultConfig
            } as BlueskyAnswerConfig? ?: BlueskyAnswerConfig.empty()
        }
    }

    private fun buildRequest(): HttpRequestHandler.RequestBuilder {
        val builder = HttpRequestHandler
            .factory
            .create(BlueskyAnswerConfig::class.java)
            .path("/blue/config/get?key=book")
            .needAuth(false)
            .setMaxAge(CONFIG_MAX_AGE_SECONDS)
        return builder
    }

    private suspend fun requestCache(forceRefresh: Boolean): RequestResult {
        val builder = buildRequest()
        if (forceRefresh) {
            builder.enableForceRefresh()
        }
        return builder
            .cache(true)
            .build()
            .get()
    }

    private fun readLocalConfig(context: Context): BlueskyAnswerConfig {
        var localConfig = ""
        try {
            // If opening or reading the asset throws, the stack trace is printed and parsing goes
            // ahead with the initial text. A null parse result becomes the empty config.
            val assets = context.assets.open("widget_book_config")
            localConfig = FileUtils.readText(assets)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return BlueskyAnswerConfig.fromJson(localConfig) ?: BlueskyAnswerConfig.empty()
    }

    private suspend fun fetchFromServer(): RequestResult {
        // Builds the same request as requestCache but never calls cache(true) or enables force
        // refresh.
        return buildRequest()
            .build()
            .get()
    }
}
