/*
 * Live wallpaper service whose engines hand drawing to a player chosen by name. onCreateEngine
 * builds a LiveWallpaperEngine and, before returning it, sets the framework's mFixedSizeAllowed
 * flag to true on it by reflection. On create the engine reads the player name from a
 * multi-process MMKV store and gets a player from PlayerEngineFactory. Surface, visibility and
 * destroy callbacks then go to that player, each after the superclass call.
 */
package com.selsator.livewallpaper.plugin

import android.os.Build
import android.service.wallpaper.WallpaperService
import android.util.Log
import android.view.SurfaceHolder
import com.tencent.mmkv.MMKV
import java.lang.reflect.Field
import org.lsposed.hiddenapibypass.HiddenApiBypass
import app.player.engine.BaseVideoWallpaper
import app.player.engine.PlayerEngineFactory

open class BlueskyLiveWallpaperService : WallpaperService() {
    companion object {
        private val TAG = BlueskyLiveWallpaperService::class.java.simpleName
        /**
         * Multi-process mode lets values written by another process of the app be read here;
         * opened on first use.
         */
        val cacheMmkvLazy by lazy { MMKV.mmkvWithID("live_wallpaper_service_id", MMKV.MULTI_PROCESS_MODE) }
    }
    override fun onCreateEngine(): WallpaperService.Engine {
        return LiveWallpaperEngine().also { Engine ->
            Engine.modifyFieldByReflect()
        }
    }
    private inner class LiveWallpaperEngine : WallpaperService.Engine() {
        /**
         * Read again on every access, falling back to "exo_player" when unset and to empty if null
         * comes back.
         */
        private val engineName
            get() = cacheMmkvLazy.decodeString("EXT_ENGINE", "exo_player").orEmpty()
        private var player: BaseVideoWallpaper? = null
        fun modifyFieldByReflect() {
            var oriValue = false
            var newValue = false
            try {
                var field: Field? = null
                // Engine resolves to WallpaperService.Engine, the class declaring the field, not
                // the subclass.
                val engineClass: Class<*> = Engine::class.java
                // From API 28 the hidden field is found by name via
                // HiddenApiBypass.getInstanceFields; older releases look it up directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val fieldNames = HiddenApiBypass.getInstanceFields(engineClass)
                    for (fieldTmp in fieldNames) {
                        if (fieldTmp is Field) {
                            if (fieldTmp?.getName() == "mFixedSizeAllowed") {
                                field = fieldTmp
                                break
                            }
                        }
                    }
                } else {
                    field = engineClass.getDeclaredField("mFixedSizeAllowed")
                }
                if (field != null) {
                    field.isAccessible = true
                    // Reading before and after the write lets the log show whether it took; a
                    // missing or non-Boolean field only logs.
                    oriValue = field.get(this) as Boolean
                    field.set(this, true)
                    newValue = field.get(this) as Boolean
                    Log.d(TAG, "LiveWallpaperEngine modifyFieldByReflect mFixedSizeAllowed oriValue: $oriValue newValue: $newValue")
                } else {
                    Log.d(TAG, "LiveWallpaperEngine modifyFieldByReflect mFixedSizeAllowed field not found")
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Log.d(TAG, "LiveWallpaperEngine modifyFieldByReflect e=$e")
            }
        }
        override fun onCreate(surfaceHolder: SurfaceHolder?) {
            super.onCreate(surfaceHolder)
            // Chosen once per engine, so a later store change affects only engines created
            // afterwards.
            val engineName = engineName
            Log.d(TAG, "LiveWallpaperEngine onCreate engineName=$engineName")
            val application = application
            val playerEngine = PlayerEngineFactory.createEngine(application, engineName)
            player = playerEngine
        }
        override fun onDestroy() {
            super.onDestroy()
            // player stays null until onCreate assigns it, so each forward uses ?. and does
            // nothing without a player.
            player?.onDestroy()
        }
        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            player?.onSurfaceCreated(holder)
        }
        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            player?.onSurfaceDestroyed(holder)
        }
        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            player?.setVisible(visible)
        }
    }
}
