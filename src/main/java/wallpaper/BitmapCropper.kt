/*
 * Loads a large image cropped to the screen's aspect ratio. The screen size and the image bounds
 * give a crop rectangle. A region decoder then reads only that area, downsampled when the crop is
 * wider than the screen.
 */
package wallpaper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import java.io.IOException
import kotlin.math.roundToInt

/**
 * 位图裁剪工具
 */
internal object BitmapCropper {
    /**
     * <b>加载并裁剪体积过大的超大图片</b>
     * @param context Context
     * @param picPath 图片路径
     * @return 裁剪后的位图，当内存异常时会返回空
     */
    @Throws(IOException::class)
    fun cropBitmap(context: Context, picPath: String): Bitmap? {
        // Running out of memory yields null, while an IOException from opening the decoder goes to
        // the caller.
        try {
            val screenSize = WallpaperHelper.getScreenSize(context)
            // Width over height, so a 1080x2400 screen gives about 0.45.
            val targetRatio = screenSize.first * 1.0f / screenSize.second
            val (imageWidth, imageHeight) = getImageSize(picPath)
            val cropRect = Rect()
            computeCropRect(imageWidth, imageHeight, targetRatio, cropRect)
            // 裁剪
            val regionDecoder = BitmapRegionDecoder.newInstance(picPath, true)
            return regionDecoder.decodeRegion(
                cropRect,
                createSampleOptions(cropRect.width(), screenSize.first)
            )!!
        } catch (ignore: OutOfMemoryError) {
            return null
        }
    }

    fun createSampleOptions(imageWidth: Int, screenWidth: Int): BitmapFactory.Options? {
        // The sample size is the integer quotient, so a 2400-pixel crop on a 1080-pixel screen
        // gives 2. Crops no wider than the screen get no options at all.
        return if (imageWidth > screenWidth) {
            BitmapFactory.Options().also { options ->
                options.inSampleSize = imageWidth / screenWidth
            }
        } else null
    }

    fun computeCropRect(
        imageWidth: Int,
        imageHeight: Int,
        targetRatio: Float,
        out: Rect
    ) {
        val imageWidthF = imageWidth * 1.0f
        val imageRatio = imageWidthF / imageHeight
        when {
            // With ratio 0.45 and a 2000x2000 image, fix = (2000 - 900) / 2 = 550, which gives the
            // centred rectangle 550,0,1450,2000.
            targetRatio < imageRatio -> {
                // 图片过宽，裁剪左右
                val fix = ((imageWidthF - targetRatio * imageHeight) / 2).roundToInt()
                out.set(fix, 0, imageWidth - fix, imageHeight)
            }
            // A 1000x4000 image keeps its top 1000 / 0.45 ≈ 2222 rows, truncated.
            targetRatio > imageRatio -> {
                // 图片过高，保留上方(即裁剪下方)
                out.set(0, 0, imageWidth, (imageWidthF / targetRatio).toInt())
            }
            else -> {
                // 已经等比的不裁剪
                out.set(0, 0, imageWidth, imageHeight)
            }
        }
    }

    fun getImageSize(path: String): Pair<Int, Int> {
        val options = BitmapFactory.Options()
        // Only the header is read, so no pixel memory is allocated just to learn the size.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return Pair(options.outWidth, options.outHeight)
    }
}
