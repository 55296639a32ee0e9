/*
 * Reads and writes wallpaper engine preferences in the key-value store held by
 * BlueskyLiveWallpaperService.cacheMmkvLazy. A name saved by setEngineName is what getEngineName
 * returns later.
 */
package wallpaper

import com.selsator.livewallpaper.plugin.BlueskyLiveWallpaperService

/**
 * 壁纸引擎相关设置
 */
internal object EngineSettings {

    /** 获取当前所选的引擎名称，默认为ijk_hard_player */
    fun getEngineName(): String {
        // A null from the store becomes an empty string.
        return BlueskyLiveWallpaperService.cacheMmkvLazy.getString(
            "EXT_ENGINE",
            "ijk_hard_player"
        ) ?: ""
    }

    /**
     * 设置当前壁纸引擎
     * @param engineName 引擎
     */
    fun setEngineName(engineName: String) {
        BlueskyLiveWallpaperService.cacheMmkvLazy.putString("EXT_ENGINE", engineName)
    }

    /**
     * 是否启用vivo多壁纸服务
     *
     * @return 是否启用，默认false
     */
    fun isVivoMultiWpService(): Boolean {
        return BlueskyLiveWallpaperService.cacheMmkvLazy.getBoolean("vivo_multi_wp_service", false)
    }
}
