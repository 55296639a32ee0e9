/*
 * Declares what a playing list item must offer: start, pause, reset, release its texture and
 * return its PlayTextureView.
 */
package app.wallpaper.preview2

import android.view.View
import com.selsator.livewallpaper.component.previewlist.view.PlayTextureView

abstract class BasePlayHolder(itemView: View) : BaseViewHolder(itemView) {

    abstract fun startPlayback()

    abstract fun pausePlayback()

    abstract fun resetPlayer()

    abstract fun releaseTexture()

    abstract fun getTextureView() : PlayTextureView
}
