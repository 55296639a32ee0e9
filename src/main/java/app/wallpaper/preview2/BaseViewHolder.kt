package app.wallpaper.preview2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.wallpaper.item.ListItem

/**
 * Base for list holders. Every hook except updateContent has an empty default, so a subclass
 * overrides only what it uses.
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * 当 ViewHolder 被回收时调用
     */
    open fun onRecycle() {
    }

    /**
     * 绑定数据项
     *
     * @param itemDataAdapter 要绑定的数据项
     * @param position 数据项在列表中的位置
     */
    open fun bind(itemDataAdapter: ListItem, position: Int) {
    }

    /**
     * 刷新
     */
    abstract fun updateContent()

    /**
     * 当 ViewHolder 的根视图被添加到 Window 上时调用
     */
    open fun onAttach() {
    }

    /**
     * 当 ViewHolder 的根视图从 Window 上移除时调用
     */
    open fun onDetach() {
    }
}
