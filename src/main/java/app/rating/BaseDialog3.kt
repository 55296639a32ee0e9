/*
 * Sets the creation order for a dialog. initialize() runs during construction. onCreate then
 * installs the subclass's content view, calls setupViews(), and registers the dialog as its own
 * dismiss and show listener.
 */
package app.rating

import android.content.Context
import android.os.Bundle
import android.view.View

abstract class BaseDialog3(ctx: Context, themeResId: Int) : BaseDialog2(ctx, themeResId) {

    /**
     * 弹窗宽度占窗口宽度的比例
     */
    protected open fun getWidthRatio(): Float = 1.0f

    /**
     * 创建内容视图 - 由子类指定XML布局
     */
    protected abstract fun createContentView(): View

    /**
     * 设置视图相关配置
     */
    protected open fun setupViews() {}

    init {
        // This runs from the constructor, so a subclass's own property initializers have not yet
        // run when initialize() executes.
        initialize()
    }

    abstract fun initialize()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(createContentView())

        setupViews()

        this.setOnDismissListener(this)
        this.setOnShowListener(this)
    }
}
