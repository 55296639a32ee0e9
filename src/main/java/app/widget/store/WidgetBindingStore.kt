/*
 * Forwards save, load and delete to RenderMmkvStore, which is first touched, and so migrated, on
 * the first call.
 */
package app.widget.store

object WidgetBindingStore {

    private val storeLazy: WidgetStore by lazy {
        RenderMmkvStore
    }

    val store get() = storeLazy

    // 保存
    fun save(key: String, data: String) {
        store.save(key, data)
    }

    // 读取
    fun load(key: String): String? {
        return store.load(key)
    }

    // 删除
    fun delete(widgetId: String) {
        store.remove(widgetId)
    }
}
