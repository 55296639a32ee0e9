/*
 * Unpacks icon zip archives into a per-style folder and keeps an in-memory map from each
 * archive-relative path (style subfolder plus entry name) to the absolute file written.
 * extractIcons fills that map, and getIconsFor, countIcons and hasIcons read it, all under a lock
 * on the map itself. Separately, fetchPackageConfig loads a server JSON object that maps a main
 * package name to its variant names, and getPackageVariants reads it, falling back to a
 * one-element list of the given name.
 */
package com.selsator.livewallpaper.utils

import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.component.theme.data.BlueskyAsset
import com.tool.commonlib.utils.GsonUtils
import java.io.File
import java.util.zip.ZipFile

/**
 * 包名图标缓存管理器
 *
 * 负责解压图标 zip，内存里维护 assetsPath → localPath 的映射。
 */
object PackageIconCache {
    // assets 路径 → 本地文件绝对路径
    private val iconPathMap = mutableMapOf<String, String>()

    // 包名变体映射缓存：主包名 → [主包名, 变体包名...]，从服务器配置获取
    private var packageMapping: Map<String, List<String>> = mutableMapOf()
    /**
     * Request path used only by fetchPackageConfig.
     */
    private val pkgConfigPath = "/blue/config/get?key=package"

    /** 根据主包名获取所有变体包名列表，没有映射则返回自身 */
    fun getPackageVariants(packageName: String): List<String> = packageMapping[packageName] ?: listOf(packageName)

    /**
     * An empty value means the folder path has not been resolved yet; the first read of iconsDir
     * fills it.
     */
    private var iconsDirCache: String = ""

    /** 获取缓存目录 */
    val iconsDir: String
        get() {
            // After the first call the stored path is returned, so the context is looked up only
            // once.
            if (iconsDirCache.isNotEmpty()) return iconsDirCache
            iconsDirCache = AppUtils.getContext().filesDir.toString() + "/mywallpaper/appicons"
            return iconsDirCache
        }

    /**
     * 解压图标 zip 包到对应 style 的缓存目录
     * @param zipPath zip 文件绝对路径
     * @param targetDir 目标根目录
     * @return 是否解压成功
     */
    fun extractIcons(
        zipPath: String,
        targetDir: String,
        assetsSubDir: String,
    ): Boolean {
        // Any exception while opening, reading or writing makes the call return false, but entries
        // already written stay on disk and in iconPathMap.
        try {
            val zipFile = File(zipPath)
            // A missing zip returns false without touching the map or the target folder.
            if (!zipFile.exists()) {
                return false
            }

            val zip = ZipFile(zipFile)
            val entries = zip.entries()
            // The canonical form lets isInsideDir compare against fully resolved paths, with ".."
            // and symlinks already resolved.
            val baseDir = File("$targetDir/$assetsSubDir").canonicalFile
            // 遍历zip包，解压所有文件和目录
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                val entryName = entry.name
                val entryDest = "$targetDir/$assetsSubDir/$entryName"
                // Entries whose resolved path falls outside baseDir, such as "../x.png", are
                // skipped instead of failing the whole extraction.
                if (!isInsideDir(baseDir, File(entryDest))) {
                    continue
                }

                if (entry.isDirectory) {
                    File(entryDest).mkdirs()
                } else {
                    // 写入文件内容
                    val inputStream = zip.getInputStream(entry)
                    val outFile = File(entryDest)
                    outFile.parentFile.mkdirs()
                    outFile.createNewFile()
                    val outputStream = outFile.outputStream()
                    inputStream.copyTo(outputStream)
                    inputStream.close()
                    outputStream.close()

                    // 记录到映射表: assets 相对路径 -> 本地绝对路径
                    val assetsPath = "$assetsSubDir/$entryName"
                    // For subfolder "style1" and entry "icons/a.png" the key is
                    // "style1/icons/a.png" and the value is the uncanonicalised target path; a
                    // repeated entry overwrites the earlier value.
                    synchronized(iconPathMap) {
                        iconPathMap[assetsPath] = entryDest
                    }
                }
            }

            // 删除原始 zip 包文件
            zipFile.delete()
            // Reached only after every entry has been handled and the zip has been deleted; on the
            // exception path the zip is left in place.
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /** 判断文件是否位于目录之内 */
    private fun isInsideDir(
        baseDir: File,
        file: File,
    ): Boolean {
        val canonical = file.canonicalFile
        // The appended separator stops a sibling such as "/x/style10" from counting as inside
        // "/x/style1", and the equality check admits the base folder itself.
        return canonical == baseDir || canonical.path.startsWith(baseDir.path + File.separator)
    }

    /** 获取某个 style 下所有包名对应的本地图标绝对路径 */
    fun getIconsFor(assetsSubDir: String): Map<String, String> {
        val result = mutableMapOf<String, String>()
        synchronized(iconPathMap) {
            iconPathMap.forEach { (path, localPath) ->
                // 匹配该 style 目录下的所有文件，返回 assets 相对路径作为 key
                if (!path.startsWith("$assetsSubDir/")) return@forEach
                // Files deleted from disk since extraction are left out, although their map
                // entries remain.
                if (!File(localPath).exists()) return@forEach
                result[path] = localPath
            }
        }
        return result
    }

    /** 判断某个 style 是否已有缓存的图标 */
    fun hasIcons(style: BlueskyAsset): Boolean = countIcons(style.clientStyleId) > 0

    /** 获取某个 style 下的图标数量 */
    fun countIcons(assetsSubDir: String): Int = getIconsFor(assetsSubDir).size

    // MARK: - 拉取包名映射配置

    /** 从服务器拉取包名变体映射配置，已有配置时不再拉取 */
    suspend fun fetchPackageConfig() {
        // The fetch happens only while the mapping is empty, so an empty map from the server
        // causes a refetch on the next call.
        if (packageMapping.isNotEmpty()) return
        // 从服务器获取包名映射配置
        val request =
            HttpRequestHandler.factory
                .create(String::class.java)
                .path(pkgConfigPath)
                .build()

        val result = request.get()

        // 判断请求结果
        if (result.isSuccess) {
            // A null response leaves the current mapping unchanged.
            val json = result.response as String? ?: return
            packageMapping = GsonUtils.fromJson(json, Map::class.java) as Map<String, List<String>>
        }
    }
}
