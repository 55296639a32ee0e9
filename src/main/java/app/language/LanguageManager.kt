/*
 * Resolves the app's display language and translates string keys into it. The chosen language is
 * stored in LocalKV under "language_cache", and the system locale is used when that entry is
 * absent or empty. wrapContext applies the stored language to a Context by setting the default
 * Locale and building a configuration context. translate lowercases a key and looks it up first in
 * the remote translations, then in the bundled ones, returning the key itself when nothing
 * matches. Bundled data loads once from an asset, and launchInitialLoad later replaces the remote
 * map after a network fetch.
 */
package app.language

import android.content.Context
import android.os.Build
import android.os.SystemClock
import androidx.core.text.TextUtilsCompat
import app.events.EventLogger
import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.language.Languages
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.FileUtils
import com.selsator.livewallpaper.utils.ThreadUtils
import com.tool.commonlib.utils.GsonUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import renrodex.LocalKV
import java.util.Locale

object LanguageManager {
    private val TAG = LanguageManager::class.java.simpleName

    private val supportedLanguages = listOf(
        "en", "pt", "ar", "es", "ja", "ko", "de", "fil",
        "fr", "in", "it", "ms", "th", "vi", "zh"
    )

    /**
     * Replaced as a whole by fetchRemoteTranslations; keys are lowercased and each value is
     * expected to map a language code to a string.
     */
    private var remoteTranslations = HashMap<String, Any?>()

    private var localTranslations = HashMap<String, Any?>()

    /**
     * Guards loadLocalConfig so the asset is parsed at most once.
     */
    private var initialized = false

    fun detectSystemLanguage(context: Context): String {
        return if (Build.VERSION.SDK_INT >= 24) {
            context.resources.configuration.locales[0].language
        } else {
            @Suppress("DEPRECATION")
            context.resources.configuration.locale.language
        }
    }

    fun getCurrentLanguage(): String {
        val systemLang = detectSystemLanguage(AppUtils.getAppContext())
        // A stored empty string also falls back to the system language through ifEmpty below.
        val cached = LocalKV.getString("language_cache", systemLang)
        return cached.ifEmpty { systemLang }
    }

    /**
     * With syncRemote false the choice is only stored; with true a change event is also logged on
     * the background scope.
     */
    fun setLanguage(language: String, syncRemote: Boolean = true) {
        LocalKV.putString("language_cache", language)
        if (syncRemote) {
            ThreadUtils.backgroundScope.launch {
                EventLogger.recordEvent("blsk_event_language_change", language)
            }
        }
    }

    fun getLocale(): Locale = Locale(getCurrentLanguage())

    /**
     * Example: stored "ar" yields true, while "en" yields false.
     */
    fun isRtl(): Boolean = TextUtilsCompat.getLayoutDirectionFromLocale(Locale(getCurrentLanguage())) ==
            android.util.LayoutDirection.RTL

    fun isSupportedLanguage(language: String): Boolean = supportedLanguages.contains(language)

    fun markLanguageSelected() {
        LocalKV.putBoolean("has_selected_language", true)
    }

    fun hasLanguageCache(): Boolean {
        // Unlike getCurrentLanguage, this reports only an explicitly stored choice and ignores the
        // system fallback.
        return LocalKV.getString("language_cache", "").isNotEmpty()
    }

    fun markLanguageDisplayed() {
        LocalKV.putLong("language_displayed", System.currentTimeMillis())
    }

    fun isLanguageDisplayed(): Boolean {
        return LocalKV.getLong("language_displayed", 0L) != 0L
    }

    fun wrapContext(baseContext: Context): Context {
        val language = LocalKV.getString("language_cache", "")
        // Without a stored choice the base context is returned untouched, so the system locale
        // applies.
        if (language.isEmpty()) return baseContext
        val startTime = SystemClock.elapsedRealtime()
        return try {
            wrapWithLocale(baseContext, language)
        } finally {
            SystemClock.elapsedRealtime() - startTime
        }
    }

    fun wrapWithLocale(baseContext: Context, language: String): Context {
        val locale = Locale(language)
        // Changes the process-wide default locale as a side effect, not just the returned context.
        Locale.setDefault(locale)
        val config = baseContext.resources.configuration
        config.setLocale(locale)

        return baseContext.createConfigurationContext(config)
    }

    fun translate(key: String): String {
        // The first call may read and parse the asset on the caller's thread.
        loadLocalConfig()

        // Stored keys are lowercased, so "Title" and "title" reach the same entry.
        val normalizedKey = key.lowercase(Locale.ROOT)
        val currentLang = getCurrentLanguage()

        // Example: "zh" continues to the lookups, while "ru" returns the key unchanged.
        if (!isSupportedLanguage(currentLang.lowercase(Locale.ROOT))) {
            return key
        }

        // Remote entries win over bundled ones for the same key and language.
        lookupTranslation(remoteTranslations, normalizedKey, currentLang)?.let { return it }

        lookupTranslation(localTranslations, normalizedKey, currentLang)?.let { return it }

        return key
    }

    fun lookupTranslation(
        translations: HashMap<String, Any?>,
        key: String,
        language: String
    ): String? {
        try {
            // A missing key or a non-map value yields null, so translate moves on to the next
            // source.
            val langMap = translations[key] as? Map<*, *> ?: return null
            return langMap[language] as? String
        } catch (_: Exception) {
            return null
        }
    }

    fun putAllLowercase(source: Map<String, Any?>?, target: HashMap<String, Any?>) {
        if (source == null) return
        // When source keys differ only in case, the later one overwrites the earlier under the
        // shared lowercase key.
        synchronized(target) {
            source.forEach { (key, value) ->
                target[key.lowercase(Locale.ROOT)] = value
            }
        }
    }

    // Loads the bundled config first, then the remote translations, each after a pause
    suspend fun scheduleRefresh() {
        delay(5000)

        loadLocalConfig()

        delay(3000)

        fetchRemoteTranslations()
    }

    fun loadLocalConfig() {
        if (initialized) return
        // The second check inside the lock keeps two threads from both loading the asset.
        synchronized(this) {
            if (initialized) return
            val context = AppUtils.getAppContext()
            val text = context.assets.open("def_language_config.json").run {
                FileUtils.readText(this)
            }
            // The new map is filled before it is assigned, so lookups never see it half built.
            localTranslations = HashMap<String, Any?>().also {
                putAllLowercase(GsonUtils.toMap(text), it)
            }
            initialized = true
        }
    }

    suspend fun fetchRemoteTranslations() {
        val api: HttpRequestHandler = HttpRequestHandler.factory
            .create(Languages::class.java)
            .path("/blue/config/get?key=translation")
            .cache(true)
            .build()

        val response = api.get()

        // On failure the previous remote map, possibly empty, stays in use.
        if (!response.isSuccess) return

        (response.response as Languages?)?.let { result ->
            remoteTranslations = HashMap<String, Any?>().also {
                putAllLowercase(GsonUtils.toMap(result.data), it)
            }
        }
    }

    fun launchInitialLoad() {
        // Returns at once; remote strings arrive no sooner than about eight seconds later.
        ThreadUtils.backgroundScope.launch {
            scheduleRefresh()
        }
    }
}
