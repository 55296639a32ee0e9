package app.image

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import dranotia.WeakValueMap

/**
 * 缓存已创建的 View，避免重复创建 View。
 * 也可手动清除缓存。
 */
object ViewCache {
    /**
     * Values are weakly held, so a View nobody else references can be collected and will be
     * inflated again.
     */
    private val cache = WeakValueMap<InflaterKey, View>()

    /**
     * 获取或创建 View。
     * @param context 上下文环境
     * @param key 由布局资源ID、宽高与标签组成的缓存 key
     * @return View 实例
     */
    fun getView(
        context: Context,
        key: InflaterKey
    ): View {
        // Inflating with a null parent applies no parent layout params. The same key returns the
        // same View instance while it stays reachable.
        return cache[key] ?: LayoutInflater.from(context)
            .inflate(key.layoutId, null)
            .also { cache[key] = it }
    }

    /**
     * 清除全部缓存
     */
    fun clearCache() {
        cache.clear()
    }
}
