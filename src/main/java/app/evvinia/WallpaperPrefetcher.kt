/*
 * Keeps a queue of wallpapers from the fetcher and hands them out in batches of at most 12,
 * copying each fetched page into a cache stored under cacheKey. On first use, initCache fills the
 * queue from cached rows unless they are older than six hours. takeBatch then pulls pages through
 * fetchPage, which feeds appendPage, and starts a background refill when the queue runs low. The
 * queue and firstLoad are shared by these paths.
 */
package app.evvinia

import android.content.Context
import android.text.TextUtils
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.room.wallpapercache.WallpaperCacheDao
import com.selsator.livewallpaper.component.room.wallpapercache.WallpaperCacheRepository
import com.selsator.livewallpaper.component.wallpaperfetcher.BaseWallpaperFetcher
import com.selsator.livewallpaper.component.wallpaperfetcher.WallpaperFetcherListener
import com.tool.commonlib.utils.GsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import renrodex.LocalKV

/**
 * 壁纸预取器：缓存池 + 内存队列 + 滚动预取，每批最多 12 条。
 */
class WallpaperPrefetcher(
    private val scope: CoroutineScope,
    private val context: Context,
    private val fetcher: BaseWallpaperFetcher,
    private val cacheKey: String? = null,
) : WallpaperFetcherListener {

    private var loaded = false
    private var cache: WallpaperCacheDao? = null
    private val pending = ArrayList<BlueskyCommonData>()
    /**
     * Stays true until a page reaches appendPage; while it is true, takeBatch forces a pull and
     * appendPage wipes the key's stored rows before inserting.
     */
    private var firstLoad = true
    // One page pull at a time: a batch, a background refill or a change of the query.
    private val lock = Mutex()

    init {
        fetcher.registerListener(this)
        scope.launch { ensureLoaded() }
    }

    companion object {
        private const val batchLimit = 12
    }

    private suspend fun fetchPage(): Boolean {
        // The result is null when loadData returns no List, and items of other types are dropped;
        // an empty list still counts as success.
        val data = (fetcher.loadData(batchLimit) as? List<*>)?.filterIsInstance<BlueskyCommonData>()
        data?.let(::appendPage)
        return data != null
    }

    fun saveData(data: BlueskyCommonData) {
        // Does nothing when no cache DAO exists, which happens when cacheKey is null or empty or
        // initCache has not run yet.
        cache ?: return
        scope.launch {
            val entry = WallpaperCacheDao.CacheEntry(cacheKey ?: "", data.getIdString())
            cache!!.deleteByType(entry.key)
        }
    }

    fun initCache() {
        synchronized(this) {
            if (loaded) return
            if (!TextUtils.isEmpty(cacheKey)) {
                cache = WallpaperCacheRepository.getInstance(context).dao
            }
            cache?.let {
                val last = LocalKV.getLong("CachePool_last_time_$cacheKey", 0L)
                // With no stored time, the default 0 makes the gap exceed 21,600,000 ms, so the
                // first run clears the rows and records now. The time is renewed only on a clear,
                // so cached rows are reused until six hours after that clear.
                if (System.currentTimeMillis() - last > 6 * 3600 * 1000L) {
                    it.deleteByType(cacheKey ?: "")
                    LocalKV.putLong("CachePool_last_time_$cacheKey", System.currentTimeMillis())
                } else {
                    val list = it.queryByType(cacheKey ?: "", batchLimit)
                    for (en in list) {
                        // Rows that fail to parse are skipped.
                        val data = fetcher.parseWallpaper(en.data) ?: continue
                        pending.add(data)
                    }
                }
            }
            loaded = true
        }
    }

    fun filterNew(list: List<BlueskyCommonData>): List<BlueskyCommonData> {
        // Removal uses the equality of BlueskyCommonData, so already queued items are dropped;
        // duplicates within list itself are kept.
        return ArrayList(list).also { it.removeAll(pending) }
    }

    fun appendPage(list: List<BlueskyCommonData>) {
        val dt = filterNew(list)
        pending.addAll(dt)
        // The flag is captured before clearing so the coroutine knows whether this is the first
        // page.
        val first = firstLoad
        firstLoad = false
        cache ?: return
        scope.launch {
            val key = cacheKey ?: ""
            if (first) {
                cache!!.deleteByType(key)
            }
            val time: Long = System.currentTimeMillis()
            val entries = dt.map { d ->
                WallpaperCacheDao.CacheEntry(key, d.getIdString(), time, GsonUtils.toJsonString(d) ?: "" )
            }
            cache!!.insertAll(entries.toMutableList())
        }
    }

    /** 取出下一批（最多 12 条）；不足时先拉取，取完后在后台补充。 */
    suspend fun takeBatch(
        forceBurdenMainThread: Boolean,
        allowInlineInBurden: Boolean,
    ): List<BlueskyCommonData> = lock.withLock {
        ensureLoaded()
        if (pending.isEmpty() || (allowInlineInBurden && pending.size < batchLimit)) {
            fetchPage()
        }
        val urgentWhileThin = forceBurdenMainThread && pending.size < batchLimit
        // If cached rows filled the queue, the pull above was skipped and firstLoad is still true,
        // so a fresh page is forced. After a successful pull above, firstLoad is already false.
        if (urgentWhileThin || firstLoad) {
            fetcher.prefetch()
            fetchPage()
        }
        if (pending.isEmpty()) return ArrayList()
        val size = if (pending.size > batchLimit) batchLimit else pending.size
        val next = ArrayList(pending.subList(0, size))
        pending.removeAll(next)
        if (pending.size <= batchLimit) {
            // The refill waits for the lock held here, so it runs only after this batch returns.
            // For example, 20 queued gives 12 taken and 8 left, so a refill starts.
            scope.launch { lock.withLock { fetchPage() } }
        }
        return next
    }

    /** Runs [change] on the fetcher's query once no page pull runs, then drops what the old query queued. */
    suspend fun requery(change: () -> Unit) = lock.withLock {
        change()
        // Items from the old query are dropped after the change; firstLoad and the stored rows
        // stay as they are.
        pending.clear()
        fetcher.prefetch()
    }

    private fun ensureLoaded() {
        // This check takes no lock, but initCache checks loaded again under its monitor, so
        // concurrent callers load the cache once.
        if (loaded) return
        initCache()
    }
}
