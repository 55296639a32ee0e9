/*
 * A process-wide cache of answer items held through soft references, so the garbage collector can
 * reclaim them when memory runs low.
 */
package app.bookconfig

import com.selsator.livewallpaper.widget.widgets.book.data.AnswerItem
import java.lang.ref.SoftReference

object AnswerItemCache {

    private val cache = HashMap<String, SoftReference<AnswerItem>>()

    fun getItem(key: String): AnswerItem {
        val item = cache.get(key)?.get()
        if (item != null) {
            return item
        }

        // The key is dropped here whether it was missing or its reference was cleared, and callers
        // get an empty item instead of null.
        cache.remove(key)
        return AnswerItem.empty()
    }

    fun putItem(key: String, value: AnswerItem) {
        cache.put(key, SoftReference(value))
    }
}
