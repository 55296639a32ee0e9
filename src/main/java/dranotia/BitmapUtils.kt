/*
 * Draws sources into ARGB_8888 bitmaps in three ways: a source scaled into a rounded rectangle of
 * a given size, a source shaded into a rounded rectangle of its own size, or a measured and
 * laid-out view. The last two take their output from a cache keyed by width, height and tag,
 * looked up under that cache's lock. A cache hit returns the same Bitmap, cleared and redrawn,
 * which overwrites any result handed out earlier for that key.
 */
package dranotia

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.view.View

object BitmapUtils {
    /**
     * Per-thread scratch rectangles spare circleBitmap an allocation per call without sharing one
     * mutable Rect between threads.
     */
    private val rectFCache: ThreadLocal<RectF> = object : ThreadLocal<RectF>() {
        override fun initialValue(): RectF {
            return RectF()
        }
    }

    private val rectCache: ThreadLocal<Rect> = object : ThreadLocal<Rect>() {
        override fun initialValue(): Rect {
            return Rect()
        }
    }

    /**
     * Kept apart from viewCache, so a circle output and a view snapshot of equal size and tag
     * never share a bitmap.
     */
    private val bitmapCache = WeakValueMap<BitmapCreatorKey, Bitmap>()
    private val viewCache = WeakValueMap<BitmapCreatorKey, Bitmap>()

    /**
     * 圆角位图
     *
     * @param bitmap 原始位图
     * @param pixels 圆角半径
     * @return 圆角位图
     */
    fun roundedBitmap(bitmap: Bitmap?, width: Int, height: Int, pixels: Float): Bitmap? {
        if (bitmap == null) {
            return null
        }
        var output: Bitmap? = null
        try {
            // Output takes the requested size, not the source's, and drawBitmap scales the whole
            // source to fit, so a 200x100 source drawn into 100x100 is squeezed to half width.
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output!!)
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            val paint = Paint()
            paint.isAntiAlias = true
            paint.isDither = true
            val rect = Rect(0, 0, output.width, output.height)
            val roundRect = Path()
            roundRect.addRoundRect(
                rect.left.toFloat(),
                rect.top.toFloat(),
                rect.right.toFloat(),
                rect.bottom.toFloat(),
                pixels,
                pixels,
                Path.Direction.CW
            )
            // Clipping before drawing keeps the scaled source inside the rounded shape and leaves
            // the corners transparent.
            canvas.clipPath(roundRect)
            canvas.drawBitmap(
                bitmap,
                Rect(0, 0, bitmap.width, bitmap.height),
                rect,
                paint
            )
            canvas.setBitmap(null)
            return output
        } catch (error: OutOfMemoryError) {
            return null
        }
    }

    /**
     * 圆角位图，输出位图按尺寸与 tag 从缓存中复用
     */
    fun circleBitmap(bitmap: Bitmap?, pixels: Float, tag: Any?): Bitmap? {
        if (bitmap == null) {
            return null
        }
        return try {
            val key = BitmapCreatorKey(bitmap.width, bitmap.height, null, tag)
            var output: Bitmap? = null
            // Lookup and insert run under one lock, so two threads with the same key don't both
            // create and cache a bitmap.
            synchronized(bitmapCache) {
                output = bitmapCache[key]
                if (output == null) {
                    output = Bitmap.createBitmap(
                        bitmap.width,
                        bitmap.height,
                        Bitmap.Config.ARGB_8888
                    )
                    if (output != null) {
                        bitmapCache[key] = output!!
                    }
                }
            }
            // Clearing is required because a cached bitmap still holds its previous drawing.
            val canvas = Canvas(output!!)
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            val rect = rectCache.get()
            rect.set(0, 0, bitmap.width, bitmap.height)
            val rectF = rectFCache.get()
            rectF.set(rect)
            // The round rectangle matches the source size, so the shader maps source pixels one to
            // one; a radius of at least half the shorter side, e.g. 50 for a 100x100 source, gives
            // a full circle.
            val shader =
                BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val paint = Paint()
            paint.isAntiAlias = true
            paint.isDither = true
            paint.shader = shader
            // Opaque white keeps the paint's alpha at full, so the shader's pixels are not faded.
            paint.color = -0x1
            canvas.drawRoundRect(rectF, pixels, pixels, paint)
            canvas.setBitmap(null)
            output
        } catch (error: OutOfMemoryError) {
            null
        }
    }

    /**
     * 将 view 转成 Bitmap
     *
     * @param width  宽
     * @param height 高
     * @param view   控件
     * @return Bitmap
     */
    fun viewToBitmap(width: Int, height: Int, view: View, tag: Any?): Bitmap {
        var fixedWidth = width
        var fixedHeight = height
        var widthMode = View.MeasureSpec.EXACTLY
        var heightMode = View.MeasureSpec.EXACTLY
        // A negative size switches that dimension to UNSPECIFIED so the view picks it: width 300
        // and height -1 give exactly 300 wide and the view's own preferred height.
        if (fixedWidth < 0) {
            fixedWidth = 0
            widthMode = View.MeasureSpec.UNSPECIFIED
        }
        if (fixedHeight < 0) {
            fixedHeight = 0
            heightMode = View.MeasureSpec.UNSPECIFIED
        }
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(fixedWidth, widthMode)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(fixedHeight, heightMode)
        view.measure(widthMeasureSpec, heightMeasureSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // Keyed on measured size, so the same tag with a different measured size gets a separate
        // bitmap.
        val key =
            BitmapCreatorKey(view.measuredWidth, view.measuredHeight, null, tag)
        var bitmap: Bitmap? = null
        synchronized(viewCache) {
            bitmap = viewCache[key]
            if (bitmap == null) {
                // A measured size of 0 in either dimension makes createBitmap throw, and unlike
                // the other two methods nothing here catches errors.
                bitmap = Bitmap.createBitmap(
                    view.measuredWidth,
                    view.measuredHeight,
                    Bitmap.Config.ARGB_8888
                )
                viewCache[key] = bitmap!!
            }
        }
        val canvas = Canvas(bitmap!!)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        view.draw(canvas)
        canvas.setBitmap(null)
        return bitmap!!
    }
}
