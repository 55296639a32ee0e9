/*
 * getCpuInfo reads the aggregate first line of /proc/stat and reports the busy share of the
 * jiffies added since the previous call. @Synchronized keeps the two saved sums consistent between
 * calls.
 */
package device

import java.io.File

/**
 * CPU use in percent, from the busy and total jiffies of /proc/stat between two calls. The first
 * call, or a system that hides /proc/stat, gives 0.
 */
object CpuInfoProvider {
    class CpuInfo(val usage: Int)

    private var lastBusy = 0L
    private var lastTotal = 0L

    @Synchronized
    fun getCpuInfo(): CpuInfo {
        val fields = runCatching {
            File("/proc/stat").useLines { it.first() }.trim().split(Regex("\\s+")).drop(1).map { it.toLong() }
        }.getOrNull() ?: return CpuInfo(0)
        val total = fields.sum()
        // idle and iowait are the 4th and 5th numbers
        val busy = total - fields.getOrElse(3) { 0L } - fields.getOrElse(4) { 0L }
        val dTotal = total - lastTotal
        // Example: if busy rose by 300 and total by 1200 since the last call, usage is 300 * 100 /
        // 1200 = 25.
        val usage = if (lastTotal == 0L || dTotal <= 0L) 0 else ((busy - lastBusy) * 100 / dTotal).toInt()
        lastBusy = busy
        lastTotal = total
        return CpuInfo(usage.coerceIn(0, 100))
    }
}
