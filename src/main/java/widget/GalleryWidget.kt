/*
 * Renders a fixed-size gallery widget from a BlueskyGalleryConfig and a map of already loaded
 * bitmaps keyed by image path. bindBackground fills up to two image layers and falls back to a
 * rounded colour for the main one when it has no image. bindText styles the caption and tints two
 * icons, shifting all three by the same configured offset. Each view lookup is null-tolerant, so a
 * layout that lacks an id simply skips that part.
 */
package widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.photopanel.FixedSizeLayout
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.calendar.data.BlueskyGalleryConfig
import dranotia.DensityUtils2

class GalleryWidget(context: Context, tag: String) : FixedSizeLayout(context, tag) {

    override fun bindBackground(
        layout: View,
        it: BlueskyGalleryConfig,
        data: Map<String, Bitmap?>
    ) {
        val mBackImageView2 = layout.findViewById<ImageView?>(R.id.backImageView2)
        mBackImageView2?.let { imageView ->
            if (!TextUtils.isEmpty(it.backgroundImage2)) {
                imageView.setImageBitmap(data[it.backgroundImage2] as Bitmap?)
                imageView.background = null
            }
        }

        val mBackImageView = layout.findViewById<ImageView?>(R.id.backImageView)
        mBackImageView?.let { imageView ->
            if (!TextUtils.isEmpty(it.backgroundImage)) {
                //背景图
                imageView.setImageBitmap(data[it.backgroundImage] as Bitmap?)
                imageView.background = null
            } else {
                //背景色
                val shapeDrawable = PaintDrawable(it.getBgColor())
                // With no image key the view gets a PaintDrawable in the config colour, rounded by
                // the inherited cornerRadius, and its bitmap is cleared so no earlier image covers
                // the colour.
                shapeDrawable.setCornerRadius(cornerRadius.toFloat())
                imageView.background = shapeDrawable
                imageView.setImageBitmap(null)
            }
        }
    }

    override val layoutId: Int get() {
        return R.layout.widget_gallery
    }

    override fun bindText(layout: View, config: BlueskyGalleryConfig) {
        // Offsets are config values in dp scaled by the inherited factors, so an offset of 10 with
        // a factor of 0.5 becomes 5 dp before conversion to pixels.
        val xOffset =
            DensityUtils2.dpToPx(context, (config.textPositionHOffset * 1f * hOffsetFactor).toFloat())
        val yOffset =
            DensityUtils2.dpToPx(context, (config.textPositionVOffset * 1f * vOffsetFactor).toFloat())

        val mTextView = layout.findViewById<TextView?>(R.id.textView)
        mTextView?.let { textView ->
            textView.text = config.text
            textView.typeface = typeface
            textView.setTextColor(fontColor)
            // The scale adds to 1: a textScale of 0.2 on a base of 15 gives 18 sp, which
            // clampScale then bounds.
            val textSize =
                (1 + textScale) * baseTextSize
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                clampScale(textSize)
            )
            // Only half the pixel offset is applied, and both icons below use the same halves so
            // they move together with the text.
            textView.translationX = xOffset / 2f
            textView.translationY = yOffset / 2f
        }

        val mImageView1 = layout.findViewById<ImageView?>(R.id.imageView1)
        mImageView1?.let { imageView ->
            imageView.setColorFilter(fontColor)
            imageView.translationX = xOffset / 2f
            imageView.translationY = yOffset / 2f
        }

        // 第二个图片
        val mImageView2 = layout.findViewById<ImageView?>(R.id.imageView2)
        mImageView2?.let { imageView ->
                imageView.setColorFilter(fontColor)
                imageView.translationX = xOffset / 2f
                imageView.translationY = yOffset / 2f
        }
    }
}
