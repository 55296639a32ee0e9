package download.cache

import android.net.Uri
import com.selsator.livewallpaper.application.MainApplication
import dranotia.Md5Utils

/**
 * 缓存文件管理工具类
 *
 * <p>提供统一生成本地缓存文件路径的功能。所有通过网络下载或从本地复制的文件，
 * 都将被保存在应用私有 files 目录下的 {@code wallstart} 子目录中。
 */
abstract class CacheFiles {
    companion object {
        /**
         * 根据给定的 URL 生成对应的本地缓存文件绝对路径。
         *
         * @param url 网络图片地址或本地资源路径。
         * @return 拼接完成的绝对路径，格式为  {files_dir}/wallstart/{hash_filename}
         */
        @JvmStatic
        fun getCachePath(url: String): String {
            // The same URL always maps to the same file under filesDir/wallstart.
            return MainApplication.getAppContext().filesDir
                .toString() + "/wallstart/" + url
                .getCacheFileName()
        }

        /**
         * 由 URL 的哈希值与 URL 路径中最后一个 "." 之后的扩展名拼出缓存文件名。
         */
        @JvmStatic
        fun String.getCacheFileName(): String {
            val hash = Md5Utils.md5String(this)
            val path = Uri.parse(this).path
            // A path ending "/b.png" gives "<hash>.png"; a null path leaves the extension empty,
            // so the name ends in ".".
            val extension = path?.substringAfterLast('/')?.substringAfterLast('.', "") ?: ""
            return hash + "." + extension
        }
    }
}
