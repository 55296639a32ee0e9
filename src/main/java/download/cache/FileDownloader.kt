/*
 * Resolves a URL to a local cache file in three steps: reuse an existing cache file, copy a local
 * source file from resolveFile, or fetch through the subclass's readByteListener. Remote data is
 * written to a temporary path ending in .download, and RemoteDownloadCallback renames it to the
 * cache path on success. Each result reaches the caller's listener on the main thread with the
 * cache path, not the temporary one, and the message success_local or success_remote.
 */
package download.cache

import download.FileDownloadListener

import com.selsator.livewallpaper.utils.FileUtils
import com.selsator.livewallpaper.utils.ThreadUtils
import java.io.File

/**
 * 文件下载抽象管理器
 *
 * <p>封装了“本地缓存”、“本地文件复制”与“网络下载”的统一逻辑。
 * 子类只需提供 [resolveFile] 与 [readByteListener] 的实现，
 * 即可根据 URL 自动进行缓存检测与拉取。
 */
abstract class FileDownloader {
    /**
     * 根据 url 判断是否存在匹配的本地缓存文件，存在则直接返回；否则尝试复制本地文件，再否则从网络下载
     */
    open fun download(url: String, callback: FileDownloadListener?) {
        val filePath = getLocalPath(url)
        // By default, any file at the cache path counts as cached.
        if (isFileCached(filePath)) {
            ThreadUtils.runOnMainThread {
                if (callback != null) callback!!.onSuccess(filePath, "success_local")
            }
            return
        }
        // 判断是否是本地文件
        try {
            // Errors from resolving or copying are swallowed, and the code falls through to the
            // remote fetch.
            val srcFile = resolveFile(url)
            if (srcFile != null && srcFile.exists()) {
                FileUtils.copyFile(srcFile, filePath)
                ThreadUtils.runOnMainThread {
                    if (callback != null) callback!!
                        .onSuccess(filePath, "success_local")
                }
                return
            }
        } catch (e: Exception) {
        }

        // 先下载到临时文件，成功后再重命名为缓存文件
        val saveTempPath = "${filePath}.download"
        readByteListener(url, saveTempPath, RemoteDownloadCallback(saveTempPath, filePath, callback))
    }

    /**
     * 根据 URL 决定具体的 File 对象。
     * 如果是网络 URL，返回 null；如果是本地有效地址，返回该本地实体 File。
     */
    abstract fun resolveFile(url: String): File?

    /**
     * 将网络资源拉取并保存至临时路径的具体实现（由子类提供）。
     */
    abstract fun readByteListener(
        url: String,
        savePath: String,
        cb: FileDownloadListener?
    )

    /**
     * Wraps the caller's listener so that it renames the temporary file before reporting success
     * and posts every event to the main thread with the final cache path.
     */
    private class RemoteDownloadCallback(
        saveTempPath: String,
        private val saveFilePath: String,
        private val callback: FileDownloadListener?
    ) : FileDownloadListener {
        private val saveTempPath: String

        init {
            this.saveTempPath = saveTempPath
        }

        override fun onProgress(filePath: String, progress: Int) {
            ThreadUtils.runOnMainThread {
                if (callback != null) callback.onProgress(saveFilePath, progress)
            }
        }

        override fun onFailure(filePath: String, msg: String?) {
            ThreadUtils.runOnMainThread {
                if (callback != null) callback.onFailure(saveFilePath, msg)
            }
        }

        override fun onSuccess(filePath: String, msg: String?) {
            // The rename runs on the calling thread before the main-thread post, so it is
            // attempted before the caller hears of success.
            FileUtils.renameFile(this.saveTempPath, this.saveFilePath)
            ThreadUtils.runOnMainThread {
                if (callback != null) callback.onSuccess(saveFilePath, "success_remote")
            }
        }
    }

    /**
     * 获取本地缓存文件的地址
     *
     * @param url 下载地址
     * @return 返回本地文件路径
     */
    open fun getLocalPath(url: String): String {
        return CacheFiles.getCachePath(url)
    }

    /**
     * @param filePath 本地文件地址
     * @return 返回是否存在缓存文件
     */
    open fun isFileCached(filePath: String): Boolean {
        return File(filePath).exists()
    }
}
