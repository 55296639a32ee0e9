package app.image

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import app.icons.AppIconLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.Job

object ImageLoader {

    /**
     * 挂起获取图片，直到所有图片加载完成。
     * @param context 上下文环境
     * @param imageInfos 需要加载的图片信息列表
     * @return 以 imagePath 为 key，Bitmap 为 value 的空安全型映射表
     */
    suspend fun loadImages(context: Context, imageInfos: List<ImageInfo>): Map<String, Bitmap?> {
        // The callback completes this job, so join suspends until the whole batch has reported.
        val completableJob = Job()
        var result: Map<String, Bitmap?>? = null
        loadImagesAsync(context, imageInfos) {
            result = it
            completableJob.complete()
        }
        completableJob.join()
        // The fallback only satisfies the non-null return type, since the job is completed right
        // after result is set.
        return result ?: emptyMap()
    }

    /**
     * 异步加载图片，当全部图片加载完成后调用回调函数。
     * @param context 上下文环境
     * @param imageInfos 需要加载的图片信息列表
     * @param callback 所有图片加载完成后执行的回调函数
     */
    fun loadImagesAsync(
        context: Context,
        imageInfos: List<ImageInfo>,
        callback: ((Map<String, Bitmap?>) -> Unit)?
    ) {
        val result = mutableMapOf<String, Bitmap?>()
        val validImagePathList = filterValid(imageInfos)
        // Even with nothing to load the callback still fires with an empty map, so a suspended
        // caller resumes.
        if (validImagePathList.isEmpty()) {
            callback?.invoke(result)
            return
        }

        // 检查 Activity 是否已销毁
        if (context is Activity) {
            // A finishing or destroyed Activity gets an empty map at once and no requests are
            // started.
            if (context.isFinishing || context.isDestroyed) {
                callback?.invoke(result)
                return
            }
        }

        // The count includes entries that share a path. For example, two entries for the same path
        // with different radii give a count of 2 but one map key, holding whichever stored last.
        var counter = validImagePathList.size
        // Glide calls back on its own threads, so one image at a time is stored and counted down.
        fun store(path: String, bitmap: Bitmap?) = synchronized(result) {
            result[path] = bitmap
            --counter
            if (counter <= 0) {
                callback?.invoke(result)
            }
        }
        validImagePathList.forEach { imageInfo ->
            // 1. 提取图片信息
            val imagePath = imageInfo.path
            val imageCornerRadius = imageInfo.radius
            val imageShouldCenterCrop = imageInfo.centerCrop
            // A negative size, as with the default -1, asks for the original dimension.
            val targetWidth = if (imageInfo.width < 0) Target.SIZE_ORIGINAL else imageInfo.width
            val targetHeight = if (imageInfo.height < 0) Target.SIZE_ORIGINAL else imageInfo.height

            // 2. 区分处理 pkg://（App 图标）与文件/网络图片
            // 2.1 App 图标加载：直接同步获取，无需使用 Glide
            if (imagePath.startsWith("pkg://")) {
                val packageName = imagePath.replace("pkg://", "")
                // Icons are fetched on the calling thread and stored at once, so they can count
                // down before any Glide request is submitted.
                val bitmap = AppIconLoader().getIconBitmap(context, packageName, targetWidth, targetHeight)
                store(imagePath, bitmap)
                return@forEach
            }

            // 2.2 文件/网络图片加载：使用 Glide
            // 将相对路径转换为完整路径
            val imageUrl = when {
                imagePath.startsWith("https://") || imagePath.startsWith("http://") -> imagePath
                imagePath.startsWith("file://") -> imagePath.replace("file://", "")
                else -> WidgetAssetPath(assetKey = imagePath).resolvePath(context)
            }

            // 构建 Glide 请求
            var requestBuilder = Glide.with(context).asBitmap()
                .load(imageUrl)
                .listener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning true marks the resource as handled here, so it is not
                        // delivered to the target.
                        store(imagePath, resource)
                        return true
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A failure still counts down, stored as null.
                        store(imagePath, null)
                        return false
                    }
                })

            // If center crop is also set, the branch below replaces this rounding with crop
            // followed by rounding.
            if (imageCornerRadius > 0) {
                requestBuilder =
                    requestBuilder.transform(RoundedCorners(imageCornerRadius))
            }
            if (imageShouldCenterCrop) {
                requestBuilder = if (imageCornerRadius > 0) {
                    requestBuilder.transform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(imageCornerRadius)
                        )
                    )
                } else {
                    requestBuilder.transform(CenterCrop())
                }
            }
            // The request runs at the target size without a view, and results arrive only through
            // the listener.
            requestBuilder.submit(targetWidth, targetHeight)
        }
    }

    // 过滤掉空值、空路径以及重复的图片信息
    fun filterValid(imageInfos: List<ImageInfo?>): List<ImageInfo> {
        val validList = mutableListOf<ImageInfo>()
        for (imageInfo in imageInfos) {
            // Duplicates are judged by data class equality over all fields, not by path alone.
            if (imageInfo != null && !TextUtils.isEmpty(imageInfo.path) && !validList.contains(imageInfo)) {
                validList.add(imageInfo)
            }
        }
        return validList
    }
}
