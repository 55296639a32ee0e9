/*
 * Builds a title-less dialog that is cancelable by default, along with a Builder that puts one
 * caller-supplied view into the base builder's content frame.
 */
package app.rating

import android.content.Context
import android.view.View
import android.view.Window
import com.selsator.livewallpaper.R

class CommonDialog(context: Context) : BaseDialog2(context, R.style.CommonDialogStyle) {

    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    class Builder(
        private val context: Context
    ) : BaseDialogBuilder<Builder>(context) {
        /**
         * Distinct from the base contentView, which goes into the header; this one fills the
         * content frame.
         */
        private var contentView2: View? = null
        override fun createContentView(
            commonDialog: CommonDialog,
            context: Context
        ): View? {
            return contentView2
        }

        fun setContentView(contentView: View): Builder {
            this.contentView2 = contentView
            return this
        }

    }
}
