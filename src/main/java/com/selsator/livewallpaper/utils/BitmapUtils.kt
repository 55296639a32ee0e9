/*
 * Stateless helpers for rounding bitmap corners with an optional border, masking a bitmap with a
 * resource image, turning drawables into bitmaps and rescaling bitmaps. roundBitmapCorners
 * delegates to roundBitmapCornersWithBorder with no border. applyMaskFromResource sizes the
 * decoded mask through scaleBitmap before compositing it. Ownership of the result differs between
 * helpers. The rounding and scaling helpers return newly created bitmaps. applyMaskFromResource
 * draws into the bitmap it was given and returns that same bitmap. drawableToBitmap may return the
 * drawable's own backing bitmap.
 */
package com.selsator.livewallpaper.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

abstract class BitmapUtils {
    companion object {

        //边框
        fun roundBitmapCornersWithBorder(
            inputBitmap: Bitmap,
            cornerRadius: Float,
            borderWidth: Int,
            borderColor: Int,
            recycleOriginal: Boolean
        ): Bitmap? {
            // A bitmap with zero width or height returns null before anything is allocated.
            if (isBitmapEmpty(inputBitmap)) {
                return null
            }
            val width = inputBitmap.width
            val height = inputBitmap.height

            // The shader paints source pixels at their own coordinates, so the rounded rectangle
            // clips the image rather than scaling it.
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = BitmapShader(
                    inputBitmap,
                    Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP
                )
            }

            val output = Bitmap.createBitmap(width, height, inputBitmap.config)

            val canvas = Canvas(output)
            val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())

            // 绘制圆角矩形
            rect.inset(borderWidth.toFloat() / 2, borderWidth.toFloat() / 2)
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

            // 绘制边框
            if (borderWidth > 0) {
                // The same paint is reused. Clearing the shader makes the stroke a flat
                // borderColor instead of image pixels.
                paint.apply {
                    shader = null
                    color = borderColor
                    style = Paint.Style.STROKE
                    strokeWidth = borderWidth.toFloat()
                    strokeCap = Paint.Cap.ROUND // 圆角边框
                }
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
            }

            // Recycling waits until after drawing because the shader reads the input during
            // drawRoundRect. With recycleOriginal false, the caller keeps ownership of the input.
            if (recycleOriginal && !inputBitmap.isRecycled) {
                inputBitmap.recycle()
            }

            return output
        }


        fun roundBitmapCorners(src: Bitmap, cornerRadius: Float): Bitmap? {
            return roundBitmapCornersWithBorder(src, cornerRadius, 0, 0, false)
        }


        fun applyMaskFromResource(
            context: Context,
            inputBitmap: Bitmap?,
            id: Int
        ): Bitmap? {
            // A null input returns null at once, before the mask resource is decoded.
            if (inputBitmap == null) {
                return inputBitmap
            }

            val originalBitmap = BitmapFactory.decodeResource(context.resources, id)

            // The mask is scaled to the input's exact pixel size so it covers the input one to
            // one.
            val scaledMaskBitmap = scaleBitmap(
                originalBitmap,
                inputBitmap.width.toFloat(),
                inputBitmap.height.toFloat()
            )

            // The canvas wraps the input itself, so the input must be mutable and is changed in
            // place.
            val canvas = Canvas(inputBitmap)
            val paint = Paint().apply {
                // DST_IN keeps the input's pixels only where the mask has alpha, and scales their
                // alpha by the mask's alpha.
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            }
            canvas.drawBitmap(scaledMaskBitmap, 0f, 0f, paint)

            return inputBitmap
        }

        fun isBitmapEmpty(bitmap: Bitmap?): Boolean {
            return bitmap == null || bitmap.width == 0 || bitmap.height == 0
        }

        fun drawableToBitmap(drawable: Drawable, width: Int?, height: Int?): Bitmap {
            // A BitmapDrawable's backing bitmap is returned as is, ignoring width and height, so
            // the result is shared with the drawable.
            if (drawable is BitmapDrawable) {
                if (drawable.bitmap != null) {
                    return drawable.bitmap
                }
            }
            // Drawables with no intrinsic size use the given width and height, falling back to 1
            // for each null. Non-opaque drawables get ARGB_8888 to keep alpha, while opaque ones
            // get RGB_565, which uses half the memory.
            val bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
                Bitmap.createBitmap(
                    width ?: 1,
                    height ?: 1,
                    if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
                )
            } else {
                Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
                )
            }

            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }

        fun scaleBitmap(bitmap: Bitmap, scaleWidth: Float, scaleHeight: Float): Bitmap {
            val width = bitmap.width
            val height = bitmap.height

            val matrix = Matrix().apply {
                // scaleWidth and scaleHeight are target sizes in pixels, not factors. For example,
                // taking a 200x100 bitmap to 50x50 gives postScale(0.25, 0.5).
                postScale(scaleWidth / width, scaleHeight / height)
            }

            // With filter set to true, the scaled pixels are smoothed rather than copied from the
            // nearest pixel.
            val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)

            return scaledBitmap
        }
    }
}
