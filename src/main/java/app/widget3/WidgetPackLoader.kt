/*
 * Loads widget asset files from the app's files directory into WidgetAssetCache. It does this
 * either by scanning existing per-style folders under the widget root or by unpacking a downloaded
 * zip into a category folder. The scan walks each child folder of the root, registers every file
 * as "folderName/fileName", then triggers the cache's numeric sort once. decodeZip instead
 * registers entries as it writes them. getRootPath resolves the root once and keeps it for later
 * calls.
 */
package app.widget3

import com.selsator.livewallpaper.utils.FileUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object WidgetPackLoader {

    private val TAG = WidgetPackLoader::class.java.simpleName

    /** Cached widget root directory, resolved on first use. */
    private var rootPath: String? = null

    /**
     * Returns false when the root is missing, is not a directory or has no children. Otherwise
     * every child folder is read and the cache lists are sorted once at the end, so ids are
     * unsorted while the loop runs.
     */
    private fun readLocalAssets2Map(): Boolean {
        val rootPath = getRootPath()
        val file = java.io.File(rootPath)
        if (file.exists() && file.isDirectory) {
            val fileList = file.listFiles()
            if (fileList != null && fileList.isEmpty()) {
                return false
            }
            fileList.forEach {
                readWidgetFolder2Map(it.path)
            }

            // Sort each asset list
            WidgetAssetCache.onAssetsLoaded()
            return true
        }
        return false
    }

    /**
     * Runs the blocking scan on a GlobalScope coroutine and suspends on a separate Job that the
     * finally block completes, so join returns even if the scan throws; in that case result stays
     * false.
     */
    suspend fun readLocalAssets2MapAsync(): Boolean {
        var result = false
        val job = Job()
        GlobalScope.launch {
            try {
                result = readLocalAssets2Map()
            } finally {
                job.complete()
            }
        }
        job.join()
        return result
    }

    fun readWidgetFolder2Map(widgetDir: String) {
        // Folders treated as temporary or zip artifacts are skipped entirely.
        if (isWidgetZipDir(widgetDir)) {
            return
        }
        try {
            // The folder name becomes the id prefix: folder "common" with file
            // "widget_small_bg1.png" gives "common/widget_small_bg1.png", which putAsset files
            // into the small background list.
            val clientStyleId = FileUtils.fileNameOf(widgetDir)

            val folder = java.io.File(widgetDir)
            val assets: Array<out java.io.File>? = folder.listFiles()

            if (assets != null && assets.isNotEmpty()) {
                assets.forEach { subFile ->
                    val id = clientStyleId + "/" + FileUtils.fileNameOf(subFile.path)
                    WidgetAssetCache.putAsset(id, subFile.path)
                }
            }
        } catch (e: Exception) {
            // Failures are printed and swallowed, so one unreadable folder does not stop the scan
            // of the others.
            e.printStackTrace()
        }
    }

    fun isWidgetZipDir(widgetDir: String): Boolean {
        // && binds tighter than ||. A path containing "temp" counts unless it also contains
        // "template", and any path containing ".zip" counts regardless. Example: ".../temp_01" is
        // true, ".../template_a" is false.
        return !widgetDir.contains("template") && widgetDir.contains("temp")
                || widgetDir.contains(".zip")
    }

    fun decodeZip(savePath: String, rootPath: String, category: String): Boolean {
        try {
            // Ensure destination directory exists
            val fileDir = java.io.File(rootPath + "/" + category)
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            // The trailing separator makes the prefix test reject sibling folders whose names
            // merely start with the category name.
            val categoryDirPrefix = fileDir.canonicalPath + java.io.File.separator

            val saveFile = java.io.File(savePath)
            val zipFile = java.util.zip.ZipFile(saveFile)
            zipFile.entries()
            val entries = zipFile.entries()
            entries.asSequence().forEach { entry ->
                val rawEntryName = entry.name
                // Entry names keep their inner folders, so entry "a/b.png" in category "c" is
                // written to rootPath/c/a/b.png.
                val widgetPathName = rootPath + "/" + category + "/" + rawEntryName

                // Skip entries that would resolve outside the category directory
                if (!java.io.File(widgetPathName).canonicalPath.startsWith(categoryDirPrefix)) {
                    return@forEach
                }

                if (entry.isDirectory) {
                    val subDir = java.io.File(widgetPathName)
                    subDir.mkdirs()
                } else {
                    val inputStream = zipFile.getInputStream(entry)
                    val destFile = java.io.File(widgetPathName)
                    val parentFile = destFile.parentFile
                    if (parentFile != null && !parentFile.exists()) {
                        parentFile.mkdirs()
                    }
                    destFile.createNewFile()

                    destFile.outputStream().use { inputStream.copyTo(it) }
                    inputStream.close()

                    // The registered id is the category plus the raw entry name, the same
                    // "folder/file" form the folder scan produces for that file.
                    val fileId = category + "/" + rawEntryName
                    WidgetAssetCache.putAsset(fileId, widgetPathName)
                }
            }

            // The source zip is deleted only after every entry has been handled. On an exception
            // the catch returns false and the zip is left in place.
            zipFile.close()
            // Delete the source zip file
            saveFile.delete()

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    fun getRootPath(): String {
        // The computed path is kept for later calls, so it is built from the files directory only
        // once.
        if (!rootPath.isNullOrEmpty()) {
            return rootPath!!
        }
        val path = WidgetAssetCache.getFilesDirPath() + "/mywallpaper/widget"
        rootPath = path
        return path
    }

}
