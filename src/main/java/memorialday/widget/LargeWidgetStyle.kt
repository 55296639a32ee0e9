/*
 * Gives BaseTextPanel its own content layout and image height and width, each resolved in pixels
 * from dimension resources whenever a getter is called; final, unlike the compact style.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

internal class LargeWidgetStyle(context: Context, tag: String) : BaseTextPanel(context, tag) {

    override fun getContentLayoutId(): Int {
        return R.layout.fbZpho2ilq

    }

    override fun getImageHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.k8h6j)
    }

    override fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.nazj0hvq)
    }

}
