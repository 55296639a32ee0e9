/*
 * Builds a Glide disk LRU cache factory that resolves its directory lazily through a callback, by
 * default a named subfolder of the app cache directory capped at 500 MB.
 */
package image.cache

import android.content.Context
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory as DiskCacheFactory
import java.io.File

/**
 * 图片磁盘缓存。
 * 缓存目录通过回调提供，默认大小 500 MB。
 */
class ImageDiskCache(
    context: Context,
    cacheDirName: String? = CACHE_DIR_NAME,
    maxSizeInBytes: Long = MAX_CACHE_SIZE
) : DiskCacheFactory(
    { resolveCacheDir(context, cacheDirName) },
    maxSizeInBytes
) {
    companion object {
        private const val CACHE_DIR_NAME = "image_manager_disk_cache"
        /**
         * 500 * 1024 * 1024 = 524,288,000 bytes, and the L suffix keeps the product in Long.
         */
        private const val MAX_CACHE_SIZE = 500L * 1024 * 1024
        private fun resolveCacheDir(context: Context, cacheDirName: String?): File? {
            val base = context.cacheDir ?: return null
            // A null name places the cache directly in the app cache directory.
            return if (cacheDirName != null) File(base, cacheDirName) else base
        }
    }
}
