/*
 * Chooses which wallpaper player class to build. A value stored in the shared preferences file
 * overrides the engine name passed in. The resulting code maps to one of three classes, and any
 * unrecognised code gets IjkVideoWallpaper.
 */
package app.player.engine

import android.content.Context

object PlayerEngineFactory {

    /**
     * 获取播放引擎
     *
     * @param context 上下文
     * @param engineName 播放引擎代码
     * @return 播放引擎
     */
    @JvmStatic
    fun createEngine(context: Context, engineName: String): BaseVideoWallpaper {
        return when (resolveEngineName(context, engineName)) {
            "media_player" -> MediaPlayerWallpaper(context)
            "ijk_hard_player" -> IjkHardPlayerEngine(context)
            "ijk_soft_player" -> IjkVideoWallpaper(context)
            else -> IjkVideoWallpaper(context)
        }
    }

    /**
     * 获取本地配置的引擎
     *
     * @param context 上下文
     * @return 播放引擎代码
     */
    @JvmStatic
    fun getEngineConfig(context: Context): String {
        val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_MULTI_PROCESS)
        // A missing key and a stored null both become "none", which resolveEngineName treats as
        // having no local setting.
        return prefs.getString("flutter.sp_key_wp_player_engine", "none") ?: "none"
    }

    /**
     * 解析播放引擎
     *
     * @param context 上下文
     * @param engineName 播放引擎代码
     * @return 播放引擎代码
     */
    fun resolveEngineName(context: Context,engineName:String): String {
        val localEngineConfig = getEngineConfig(context)
        return when {
            // An empty string or "none" falls through to the passed name. For example, a stored
            // "media_player" wins over a passed "ijk_hard_player".
            localEngineConfig.isNotEmpty() && localEngineConfig != "none" -> {
                // 使用本地配置引擎
                localEngineConfig
            }
            else -> {
                // 使用云端配置引擎
                engineName
            }
        }
    }
}
