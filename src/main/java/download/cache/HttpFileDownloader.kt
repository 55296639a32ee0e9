/*
 * Downloads over HTTP into the temporary path that FileDownloader supplies, and adapts the byte
 * listener's events to a FileDownloadListener. Because resolveFile returns null, FileDownloader
 * always skips the local-copy step.
 */
package download.cache

import download.FileDownloadListener

import com.selsator.livewallpaper.utils.FileDownloader as HttpDownloader
import java.io.File
import dranotia.AbstractByteListener

/**
 * HTTP 文件下载器
 *
 * <p>继承自 [FileDownloader]，用于从网络拉取资源。
 * 底层调用 [HttpDownloader] 完成下载，并将下载进度
 * 及状态转换回给 [FileDownloadListener] 回调。
 */
class HttpFileDownloader : FileDownloader() {
    /**
     * 网络下载无需直接提供 File 对象。
     *
     * @param url 网络地址
     * @return 返回 null，表示当前为远程下载，由 readByteListener 去执行。
     */
    override fun resolveFile(url: String): File? {
        return null
    }

    /**
     * 执行具体的 HTTP 下载读写。
     */
    override fun readByteListener(
        url: String,
        savePath: String,
        cb: FileDownloadListener?
    ) {
        HttpDownloader().download(
            url,
            savePath,
            DownloadProgressListener(cb, savePath)
        )
    }

    /**
     * 适配底层下载监听的内部类
     */
    private class DownloadProgressListener(
        callback: FileDownloadListener?,
        savePath: String
    ) : AbstractByteListener() {
        private val savePath: String
        private val callback: FileDownloadListener?

        init {
            this.callback = callback
            this.savePath = savePath
        }

        override fun onProgress(progress: Int) {
            if (this.callback != null) this.callback.onProgress(this.savePath, progress)
        }

        /**
         * Only the exception's message is forwarded. A null exception gives a null message, and
         * the message parameter is ignored.
         */
        override fun onError(e: Exception?, totalByte: Long, message: String?) {
            if (this.callback != null) this.callback.onFailure(this.savePath, e?.message)
        }

        /**
         * Success reports savePath, the temporary path, with a null message; FileDownloader's
         * wrapper then renames the file and substitutes its own message.
         */
        override fun onComplete(saveFile: File?, totalByte: Long) {
            if (this.callback != null) this.callback.onSuccess(this.savePath, null)
        }
    }
}
