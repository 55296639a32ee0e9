/*
 * Wraps Glide requests in two styles. The ImageView variants bind to the view's own context and
 * return early when that context is a finishing or destroyed Activity. The Bitmap variants use the
 * application context and deliver to a caller-supplied listener or Target. Scale type becomes a
 * FitCenter or CenterCrop transformation, chained before RoundedCorners, so the crop happens
 * before the corners are rounded. Only loadImage plays an entry animation, and preload fills
 * Glide's cache without displaying anything.
 */
package image

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.imageloader.ScaleType
import com.selsator.livewallpaper.utils.AppUtils
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.UnitTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget as ImageViewLoadTarget
import com.bumptech.glide.request.target.Target as ImageTarget

/**
 * 图片加载工具
 *
 * 使用示例：
 * // 最简方式（带渐入动画）
 * ImageLoader.loadImage(url, imageView)
 *
 * // 带缩放类型
 * ImageLoader.loadImage(url, imageView, scaleType = ScaleType.CENTER_CROP)
 *
 * // 带监听（推荐）
 * ImageLoader.loadWithTarget(url, placeholder = R.drawable.pre, into = listener)
 *
 * // 带圆角（推荐）
 * ImageLoader.loadInto(url, placeholder = R.drawable.pre, error = R.drawable.error, radius = 16, into = target)
 *
 * // 带圆角 + 指定显示尺寸（推荐）
 * ImageLoader.loadResized(url, radius = 8, targetW = 224, targetH = 298, into = target)
 *
 * // 带圆角，直接加载到 ImageView
 * ImageLoader.loadWithCorners(url, imageView, radius = 16)
 *
 * // 预加载
 * ImageLoader.preload(context, url)
 */

object ImageLoader {
    /**
     * 默认请求选项
     */
    @JvmStatic
    fun defaultRequestOptions(): RequestOptions = RequestOptions()
        .placeholder(0)

    /**
     * 加载图片到 ImageView（共用 ImageView 渐入动画）
     *
     * @param url 图片地址
     * @param targetImgView 目标 ImageView
     * @param scaleType 缩放类型，默认无
     */
    @JvmStatic
    fun loadImage(
        url: Any?,
        targetImgView: ImageView,
        scaleType: ScaleType = ScaleType.NONE
    ) {
        val context = targetImgView.context
        // Glide rejects a destroyed Activity, so the request is skipped rather than started on a
        // dead screen.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return

        // A fresh options object is built on each call because applyScaleType mutates it in place;
        // NONE adds no transformation.
        val options = defaultRequestOptions().applyScaleType(scaleType)

        // The R.anim.web_progress_anim animation plays when the image arrives.
        Glide.with(context)
            .load(url)
            .transition(GenericTransitionOptions.with(R.anim.web_progress_anim))
            .apply(options)
            .into(ImageViewLoadTarget(targetImgView))
    }

    /**
     * 加载图片并通过监听回调结果（支持自定义占位图，不显示动画）
     *
     * @param url 图片地址
     * @param placeholder 占位图
     * @param error 加载失败图
     * @param scaleType 缩放类型，默认无
     * @param into 加载结果监听
     */
    @JvmStatic
    fun loadWithTarget(
        url: Any?,
        @DrawableRes placeholder: Int = 0,
        @DrawableRes error: Int = 0,
        radius: Int = 0,
        scaleType: ScaleType = ScaleType.NONE,
        into: RequestListener<Bitmap>
    ) {
        // Every value other than FIT_CENTER, NONE included, becomes CenterCrop.
        val transformation = when (scaleType) {
            ScaleType.FIT_CENTER -> FitCenter()
            else -> CenterCrop()
        }
        // With radius 0 no transform is attached at all, so scaleType only takes effect when
        // corners are rounded.
        val roundCorners = if (radius > 0) RoundedCorners(radius).let {
            Pair(
                transformation,
                it
            )
        } else null

        // The application context keeps this request independent of any screen's lifecycle.
        var request = Glide.with(AppUtils.getContext())
            .asBitmap()
            .load(url)
        if (roundCorners != null) {
            request = request.transform(
                roundCorners.first,
                roundCorners.second
            )
        }
        // submit() starts the load with no view. The result reaches only the listener, and the
        // returned future is dropped.
        request.placeholder(placeholder)
            .error(error)
            .listener(into)
            .submit()
    }

    /**
     * 加载图片到 Target（支持指定显示尺寸 + 圆角）
     *
     * @param url 图片地址
     * @param placeholder 占位图
     * @param error 加载失败图
     * @param radius 圆角半径
     * @param scaleType 缩放类型，默认无
     * @param targetW 显示宽度（px）
     * @param targetH 显示高度（px）
     * @param into 目标 Target
     */
    @JvmStatic
    fun loadResized(
        url: Any?,
        @DrawableRes placeholder: Int = 0,
        @DrawableRes error: Int = 0,
        radius: Int = 0,
        scaleType: ScaleType = ScaleType.NONE,
        targetW: Int = 0,
        targetH: Int = 0,
        into: ImageTarget<Bitmap>
    ) {
        val transformation = when (scaleType) {
            ScaleType.FIT_CENTER -> FitCenter()
            else -> CenterCrop()
        }
        // Unlike loadInto, a transform is always applied here. With radius 0 the identity
        // UnitTransformation fills the corner slot, so the scale transform still runs.
        val roundCorners = (if (radius > 0) RoundedCorners(radius) else UnitTransformation.get<Bitmap>()).let {
            Pair(
                transformation,
                it
            )
        }

        Glide.with(AppUtils.getContext())
            .asBitmap()
            .load(url)
            .apply(defaultRequestOptions().override(targetW, targetH))
            .transform(roundCorners.first, roundCorners.second)
            .placeholder(placeholder)
            .error(error)
            .into(into)
    }

    /**
     * 加载圆角图片到 ImageView
     *
     * @param url 图片地址
     * @param targetImgView 目标 ImageView
     * @param defaultImg 占位图
     * @param radius 圆角半径
     * @param scaleType 缩放类型，默认无
     */
    @JvmStatic
    fun loadWithCorners(
        url: Any?,
        targetImgView: ImageView,
        @DrawableRes defaultImg: Int = 0,
        @DrawableRes errorImg: Int = 0,
        radius: Int = 0,
        scaleType: ScaleType = ScaleType.NONE
    ) {
        val context = targetImgView.context
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return

        val transformation = when (scaleType) {
            ScaleType.FIT_CENTER -> FitCenter()
            else -> CenterCrop()
        }
        // A radius of 0 uses the identity transformation, so the scale transform still applies.
        val roundCorners = if (radius > 0) RoundedCorners(radius) else UnitTransformation.get()

        // Loads as a Drawable straight into the view, without the entry animation that loadImage
        // uses.
        Glide.with(context)
            .load(url)
            .transform(transformation, roundCorners)
            .placeholder(defaultImg)
            .error(errorImg)
            .into(targetImgView)
    }

    /**
     * 加载图片到 Target（支持圆角 + 自定义图，不显示动画）
     *
     * @param url 图片地址
     * @param placeholder 占位图
     * @param error 加载失败图
     * @param radius 圆角半径，0 表示无圆角
     * @param scaleType 缩放类型，默认无
     * @param into 目标 Target
     */
    @JvmStatic
    fun loadInto(
        url: Any?,
        @DrawableRes placeholder: Int = 0,
        @DrawableRes error: Int = 0,
        radius: Int = 0,
        scaleType: ScaleType = ScaleType.NONE,
        into: ImageTarget<Bitmap>
    ) {
        val transformation = when (scaleType) {
            ScaleType.FIT_CENTER -> FitCenter()
            else -> CenterCrop()
        }
        // As in loadWithTarget, without a positive radius no transformation is added and scaleType
        // is ignored.
        val roundCorners = if (radius > 0) RoundedCorners(radius).let {
            Pair(
                transformation,
                it
            )
        } else null

        var request = Glide.with(AppUtils.getContext())
            .asBitmap()
            .load(url)
        if (roundCorners != null) {
            request = request.transform(
                roundCorners.first,
                roundCorners.second
            )
        }
        // The caller's Target receives the placeholder, error and final bitmap callbacks.
        request.placeholder(placeholder)
            .error(error)
            .into(into)
    }

    /**
     * 预加载图片
     */
    @JvmStatic
    fun preload(context: Context, url: Any?) {
        // A null url is skipped here, whereas the other loaders pass null through to Glide.
        if (url == null) return
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return

        // preload() without a size fetches at the original size into Glide's caches and displays
        // nothing.
        Glide.with(context)
            .load(url)
            .apply(defaultRequestOptions())
            .preload()
    }
}
