package download

import download.cache.FileDownloader
import download.cache.HttpFileDownloader
import java.io.File

/**
 * Downloader for live wallpaper videos: a local path is copied into the cache, a remote one is
 * fetched over HTTP.
 */
class LiveFileDownloader : FileDownloader() {
    override fun resolveFile(url: String): File? {
        return if (url.startsWith("http://") || url.startsWith("https://")) null else File(url)
    }

    override fun readByteListener(url: String, savePath: String, cb: FileDownloadListener?) {
        HttpFileDownloader().readByteListener(url, savePath, cb)
    }
}
