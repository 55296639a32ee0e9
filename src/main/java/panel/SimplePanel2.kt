package panel

import android.content.Context
import com.selsator.livewallpaper.R

class SimplePanel2(context: Context, tag: String) : BaseCompactWidget(context, tag) {
    override fun getLayoutId() = R.layout.layoutId2131558646

     /**
      * Reads the same two dimen resources as InfoPanel, in the same order.
      */
     override fun getImageWidth() =context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165321)

    override fun getImageHeight() =context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165320)
}
