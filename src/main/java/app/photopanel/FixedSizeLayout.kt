/*
 * A fixed-size variant of the gallery widget. It swaps in its own layout, image dimensions, text
 * offset factors and base text size, so the inherited loading, binding and rendering run
 * unchanged.
 */
package app.photopanel

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * 基础布局：固定尺寸
 */
open class FixedSizeLayout(context: Context, tag: String) : BaseGalleryWidget(context, tag) {

    override val layoutId: Int
        get() = R.layout.widget_gallery_fixed_size

    override val imageWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165324)

    override val imageHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)

    /**
     * Smaller factors shrink the text offset range; for example, an offset of 1 moves the text 158
     * / 2 = 79dp instead of 169dp.
     */
    override val hOffsetFactor = 158f //描述：文字排版 横向偏移量的宽度 单位dp
    override val vOffsetFactor = 158f //描述：文字排版 纵向偏移量的宽度 单位dp
    override val padding: Float = 20f      //描述：文字排版 内边距 单位dp
    override val baseTextSize: Float = 20f //描述：文字排版 基础字体大小 单位sp

}
