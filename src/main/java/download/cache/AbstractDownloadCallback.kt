package download.cache

import download.FileDownloadListener

/**
 * 下载回调的适配器抽象类
 *
 * <p>为 [FileDownloadListener] 的 onProgress 提供默认的空实现，
 * 使用者继承此类后只需重写自己关心的方法即可。
 *
 */
abstract class AbstractDownloadCallback : FileDownloadListener {
    /**
     * 下载进度发生变化时回调的默认空实现。
     *
     * @param filePath 发生进度更新的文件存储路径。
     * @param progress 当前的下载进度。
     */
    override fun onProgress(filePath: String, progress: Int) {
    }
}
