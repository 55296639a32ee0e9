/*
 * Draws one image tile with a caption, inflating its layout into itself. The row holder drives it
 * by setting the ratio once, then binding, naming, showing or hiding and clearing it. bindDetail
 * picks a random placeholder drawable, sets it as the image background and passes it twice to the
 * loader along with a 14dp corner radius.
 */
package app.widget.theme

import android.content.Context
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.databinding.RatioImageItemBinding
import com.selsator.livewallpaper.common.ui.ratio.RatioImageView
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import dranotia.DensityUtils as DimensionUtils
import zenvolin.DrawableIds
import image.ImageLoader

class DetailItemView(context: Context) : LinearLayout(context) {
    private val binding: RatioImageItemBinding = RatioImageItemBinding.inflate(LayoutInflater.from(context), this, true)

    fun bindDetail(data: BlueskyDetail) {
        // A new placeholder is chosen on every bind, so a rebound tile may show a different one.
        val placeholder = DrawableIds.randomSecondaryDrawableId()
        getImageView().setBackgroundResource(placeholder)
        ImageLoader.loadWithCorners(
            data.previewImg, getImageView(), placeholder, placeholder, DimensionUtils.dpToPx(context, 14f)
        )
    }

    private fun getImageView(): RatioImageView {
        return binding.image
    }

    fun setImageRatio(size: Size) {
        // The ratio is width over height. For example, 218x102 gives about 2.14 and 160x160 gives
        // 1.
        getImageView().ratio = size.width.toFloat() / size.height.toFloat()
    }

    fun setName(name: String) {
        binding.subtitle.text = name
    }

    fun hide() {
        getRoot().visibility = View.GONE
    }

    private fun getRoot(): View {
        return binding.root
    }

    fun show() {
        getRoot().visibility = View.VISIBLE
    }

    fun clearImage() {
        // Only the bitmap is dropped. The placeholder background set in bindDetail stays in place.
        getImageView().setImageBitmap(null)
        getRoot().setOnClickListener(null)
    }
}
