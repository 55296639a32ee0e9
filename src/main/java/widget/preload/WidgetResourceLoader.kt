/*
 * Downloads widget resource files into a common/ location, building each URL from a ResUrlConfig
 * theme. loadThemeFiles or setTheme must store the theme first. loadWidgetCommonRes then reads the
 * theme's root URL and resource map, and fetches only the common/ entries that collectCommonPaths
 * finds missing from WidgetAssetCache. Both loading paths end in loadFile, which reuses one
 * StyleDownloader per file name from a shared map.
 */
package widget.preload

import app.download.StyleDownloader
import app.resurl.ResUrlConfig
import app.widget3.WidgetAssetCache
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.utils.FileUtils

/**
 * 小组件基类资源预加载。
 * 仅负责资源下载，不做模板/占位符解析。
 */
class WidgetResourceLoader : PreloadBase() {

    /**
     * Holds one StyleDownloader per file name for the loader's lifetime, and is only read or
     * written while locked on the map itself.
     */
    private val cache = HashMap<String, StyleDownloader>()
    /**
     * Holds the last config passed to loadThemeFiles or setTheme, including null;
     * loadWidgetCommonRes returns false while it is null.
     */
    private var theme: ResUrlConfig? = null

    companion object {
        private val TAG: String = WidgetResourceLoader::class.java.simpleName
    }

    suspend fun loadThemeFiles(themeData: ResUrlConfig?): Boolean {
        // The theme is stored before the null check, so a null argument also clears it.
        theme = themeData
        if (themeData == null) {
            return false
        }

        // A config without a map counts as success with nothing downloaded. loadFile results are
        // ignored here, so this returns true even if downloads fail.
        val resUrlConfig = themeData.resUrlConfig?.resUrlMap ?: return true
        resUrlConfig.forEach { (fileName, fileUrl) ->
            loadFile(fileName, "${themeData.resUrlRoot}$fileUrl")
        }
        return true
    }

    /**
     * 预加载桌面组件通用资源。
     */
    suspend fun loadWidgetCommonRes(blueskyDetail: BlueskyDetail): Boolean {
        val commonResUrl = theme?.resUrlRoot ?: return false
        if (commonResUrl.isEmpty()) {
            return false
        }

        // The keys looked up here are file names, matching what collectCommonPaths returns after
        // FileUtils.fileNameOf.
        val resUrlConfig = theme?.resUrlConfig?.resUrlMap ?: return false
        val commonResPaths = collectCommonPaths(blueskyDetail)
        if (commonResPaths.isEmpty()) {
            return true
        }

        var success = true
        commonResPaths.forEach { commonResPath ->
            val fileName = commonResPath
            val relativePath = resUrlConfig[commonResPath]
            // 未配置地址的资源直接跳过，不影响结果
            if (relativePath.isNullOrEmpty()) {
                // Returning from the lambda skips only this key, acting like continue.
                return@forEach
            }

            val fileUrl = "${commonResUrl}$relativePath"
            val result = loadFile(fileName, fileUrl)
            // One failed download makes the whole result false, but the remaining files are still
            // attempted.
            if (!result) success = false
        }

        return success
    }

    /**
     * 只返回需要预加载的通用资源键。
     */
    fun collectCommonPaths(blueskyDetail: BlueskyDetail): List<String> {
        val backgroundImage =
            blueskyDetail.getCompositeDataValueAsString("backgroundImage")
        val borderImage =
            blueskyDetail.getCompositeDataValueAsString("borderImage")
        val fontPath =
            blueskyDetail.getCompositeDataValueAsString("fontFamilyPath")
        val fontDefaultPath =
            blueskyDetail.getCompositeDataValueAsString("fontFamilyDefaultPath")

        val paths = mutableListOf<String>()

        // 仅预加载 common/ 下且 WidgetAssetCache 中没有的资源。
        if (backgroundImage.startsWith("common/")) {
            if (!WidgetAssetCache.hasAsset(backgroundImage)) {
                paths.add(FileUtils.fileNameOf(backgroundImage))
            }
        }
        if (borderImage.startsWith("common/")) {
            if (!WidgetAssetCache.hasAsset(borderImage)) {
                paths.add(FileUtils.fileNameOf(borderImage))
            }
        }
        if (fontPath.startsWith("common/")) {
            if (!WidgetAssetCache.hasAsset(fontPath)) {
                paths.add(FileUtils.fileNameOf(fontPath))
            }
        }
        if (fontDefaultPath.startsWith("common/")) {
            if (!WidgetAssetCache.hasAsset(fontDefaultPath)) {
                paths.add(FileUtils.fileNameOf(fontDefaultPath))
            }
        }

        return paths
    }

    suspend fun loadFile(fileName: String, fileUrl: String): Boolean {
        val filePath = "common/$fileName"
        // Calling getOrPut under the lock stops concurrent callers from creating two downloaders
        // for one name; the download itself runs outside the lock.
        val downloader = synchronized(cache) {
            cache.getOrPut(fileName) { StyleDownloader() }
        }

        downloader.startStyleDownload(filePath, fileName, fileUrl)
        // The result is read from the same cached downloader, so repeated calls for one name share
        // its state.
        return downloader.getDownloadResult()
    }

    fun hasTheme(): Boolean {
        return theme != null
    }

    fun setTheme(theme: ResUrlConfig?) {
        this.theme = theme
    }
}
