/*
 * A Glide bitmap transformation that cuts the largest centred square from the source and paints it
 * as an anti-aliased circle into a bitmap taken from the pool. The requested output width and
 * height are ignored, so the result is always square with the shorter source edge as its side.
 */
package circlecrop

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.min

class CircleCrop : BitmapTransformation() {
    override fun transform(
        pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int
    ): Bitmap {
        return circleCrop(pool, toTransform)
    }

    private fun circleCrop(pool: BitmapPool, source: Bitmap): Bitmap {

        // The side is the shorter edge: a 400×300 source gives size 300, so x = 50 and y = 0,
        // taking the middle 300 columns.
        val size = min(source.width, source.height)
        // 中心正方形裁剪
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        val squared = Bitmap.createBitmap(source, x, y, size, size)

        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(result)
        val paint = Paint()
        // 设置图像渲染的着色器
        paint.setShader(BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP))
        paint.isAntiAlias = true
        val r = size / 2f
        // Centre and radius both equal half the side, so the circle touches all four edges of the
        // square result.
        canvas.drawCircle(r, r, r, paint)

        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }


}
