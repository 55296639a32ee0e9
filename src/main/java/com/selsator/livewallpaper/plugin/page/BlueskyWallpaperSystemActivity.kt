/*
 * Launches the system live wallpaper picker for BlueskyLiveWallpaperService and reports the
 * outcome to a WallpaperCallback. Callers use start, which parks the callback in a static slot,
 * may switch the engine, and opens this activity; onCreate takes the callback and fires the picker
 * intent at once. The first onResume is ignored. The next one, after the picker returns, checks
 * whether the service is the active wallpaper, then reports success with the engine name or
 * reports an error and restores the previous engine, and finishes.
 */
package com.selsator.livewallpaper.plugin.page

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import callback.WallpaperCallback
import com.selsator.livewallpaper.plugin.BlueskyLiveWallpaperService
import wallpaper.EngineSettings
import wallpaper.WallpaperHelper

open class BlueskyWallpaperSystemActivity : Activity() {

    open fun startWallpaper() {
        val context = this
        try {
            val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
            resolveWallpaperPicker(intent)
            intent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                getServiceComponent()
            )
            context.startActivity(intent)
            // Disables the transition animation for the switch to the picker.
            overridePendingTransition(0, 0)
        } catch (e: Exception) {
            // A launch failure goes to the callback and the activity closes, since no picker
            // result will arrive.
            callback?.onError("", e?.message, "")
            finish()
        }
    }

    fun resolveWallpaperPicker(intent: Intent) {
        val list = packageManager.queryIntentActivities(intent, 0)
        // With one or no handler the intent is left as is; if several handle it but none matches
        // the picker below, it also gets no explicit class.
        if (list.size > 1) {
            // Prefer the system live wallpaper picker when several activities handle the intent
            val wallpaperPicker = list.find {
                it.activityInfo.name == "com.android.wallpaper.livepicker.LiveWallpaperChange" &&
                        it.activityInfo.packageName == "com.android.wallpaper.livepicker"
            }
            wallpaperPicker?.let {
                val activityInfo = it.activityInfo
                intent.setClassName(activityInfo.packageName, activityInfo.name)
            }
        }
    }

    private var callback: WallpaperCallback? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs first so the callback is in place before startWallpaper can report an error.
        takePendingCallback()
        super.onCreate(savedInstanceState)
        WallpaperHelper.setTransparentStatusBar(this)

        startWallpaper()
    }

    override fun onDestroy() {
        super.onDestroy()
        callback = null
    }

    /**
     * The first onResume follows onCreate directly, before the user has visited the picker, so
     * only later resumes mean the picker has returned.
     */
    private var firstResume: Boolean = true

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            return
        }
        callback?.let { callback ->
            val cn = getServiceComponent().className
            when {
                WallpaperHelper.isWallpaperServiceActive(
                    applicationContext,
                    cn
                ) -> {
                    callback.onSuccess(EngineSettings.getEngineName())
                }

                else -> {
                    callback.onError("", null, null)
                    EngineSettings.setEngineName(engineName)
                }
            }
        }
        // Every resume after the first ends the activity, with or without a callback.
        finish()
    }

    fun takePendingCallback() {
        callback = pendingCallback
        pendingCallback = null
    }

    open fun getServiceComponent(): ComponentName {
        if (WallpaperHelper.needsVivoWorkaround()) {
            return ComponentName(
                this@BlueskyWallpaperSystemActivity,
                BlueskyLiveWallpaperService::class.java
            )
        }

        // Every engine is served by the same wallpaper service
        when (EngineSettings.getEngineName()) {
            "ijk_hard_player",
            "media_player",
            "ijk_soft_player",
            "exo_player" -> {}
        }
        return ComponentName(
            this@BlueskyWallpaperSystemActivity,
            BlueskyLiveWallpaperService::class.java
        )
    }

    companion object {
        private val TAG = BlueskyWallpaperSystemActivity::class.java.simpleName

        /**
         * One shared slot hands the callback from start to onCreate; a second start before
         * onCreate replaces the first callback.
         */
        private var pendingCallback: WallpaperCallback? = null

        // Engine saved before switching, restored when the wallpaper is not applied
        var engineName = ""

        fun start(context: Context, engineName: String? = null, cb: WallpaperCallback?) {
            pendingCallback = cb
            val intent =
                Intent(
                    context,
                    BlueskyWallpaperSystemActivity::class.java
                )
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-Activity context.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            engineName?.let { switchEngine(it) }

            context.startActivity(intent)
        }

        fun switchEngine(engineName: String) {
            // Reads the old engine from the EXT_ENGINE cache entry, falling back to
            // ijk_hard_player, or to an empty string if the read yields null.
            this.engineName = BlueskyLiveWallpaperService.cacheMmkvLazy.getString("EXT_ENGINE", "ijk_hard_player") ?: ""
            EngineSettings.setEngineName(engineName)
        }
    }
}
