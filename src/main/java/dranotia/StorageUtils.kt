/*
 * Reads external-storage block and byte counts through StatFs into a StorageStats holder and
 * formats sizes with binary units. getStorageStats fills the stats only when the storage state is
 * mounted; otherwise, or if reading throws, every field stays 0. The total byte count is rounded
 * up to a power of two before the available percentage is computed from it.
 */
package dranotia

import android.os.Environment
import android.os.StatFs
import java.util.Locale

object StorageUtils {

    @JvmStatic
    fun formatSize(value: Float, d: Int): Pair<String, String> {
        var value = value
        var i = 0
        // Divides by 1024 while the value exceeds 1024 and a larger unit remains, so 1536 with d =
        // 2 gives "1.50" and KB, while anything past TB stays in TB.
        while (value > 1024.0 && i < UNITS.size - 1) {
            value /= 1024.0f
            i++
        }
        return String.format(Locale.getDefault(), "%.${d}f", value) to UNITS[i]
    }

    class StorageStats {
        var totalBlocks: Long = 0L
        var blockSize: Long = 0L
        var availableBlocks: Long = 0L
        var freeBlocks: Long = 0L

        var availableBytes: Long = 0L
        var totalBytes: Long = 0L
        var freeBytes: Long = 0L

        var percent: Int = 0

        override fun toString(): String {
            return """
                totalBlocksSDCard=$totalBlocks
                freeBlocksSDCard=$freeBlocks
                availableBlocksSDCard=$availableBlocks
                blockSizeSDCard=${formatSize(blockSize.toFloat(), d = 0)}
                totalBytesSDCard=${formatSize(totalBytes.toFloat(), d = 0)}
                freeBytesSDCard=${formatSize(freeBytes.toFloat(), d = 0)}
                availableBytesSDCard=${formatSize(availableBytes.toFloat(), d = 0)}
                """.trimIndent()
        }
    }

    /**
     * 检查sd卡状态
     *
     * @return true :已插入sd卡并挂载
     */
    private val isSdCardMounted: Boolean
        get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    /**
     * 获取sd卡路径
     *
     * @return 路径
     */
    private val externalPath: String
        get() = Environment.getExternalStorageDirectory().path

    /**
     * 计算SDcard上的剩余空间
     */
    fun getStorageStats(): StorageStats {
        val stats = StorageStats()
        if (isSdCardMounted) {
            try {
                // 使用StatFs建立一个文件系统统计信息接口
                val stat = StatFs(externalPath)
                // 获取挂载到sd卡的总块个数
                stats.totalBlocks = stat.blockCountLong
                // 获取挂载到sd卡每块大小
                stats.blockSize = stat.blockSizeLong
                // 获取sd卡可以使用的块个数
                stats.availableBlocks = stat.availableBlocksLong
                stats.freeBlocks = stat.freeBlocksLong
                stats.freeBytes = stat.freeBytes
                stats.availableBytes = stat.availableBytes
                stats.totalBytes = roundUpToPowerOfTwo(stat.totalBytes)
                // The percentage uses the rounded total, so a 60 GiB volume with 15 GiB available
                // gives 15/64, reported as 23 rather than 25.
                stats.percent = (stat.availableBytes * 1f / stats.totalBytes * 100).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return stats
    }

    fun roundUpToPowerOfTwo(size: Long): Long {
        // Doubles from 8 GiB until it reaches size, so 20 GiB gives 32 GiB and anything up to 8
        // GiB gives 8 GiB.
        var poweroftwo: Long = 8589934592
        while (size > poweroftwo) {
            poweroftwo *= 2
        }
        return poweroftwo
    }

    private var UNITS = arrayOf("B", "KB", "MB", "GB", "TB")
}
