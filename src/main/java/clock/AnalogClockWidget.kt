/*
 * Renders an analog clock widget. loadWidgetData parses the JSON config and sizes an AnalogClock
 * view, and loadImages fetches the dial, the three hand images, the border and, when no background
 * colour is set, a background image. Once they arrive they are set on the clock and optionally
 * tinted, and the hands are positioned. The view is then drawn into a bitmap that is placed in
 * RemoteViews and passed to onComplete. The open size getters let subclasses change the dimensions
 * without touching the loading steps.
 */
package clock

import android.content.Context
import android.text.TextUtils
import android.widget.RemoteViews
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.clock.data.BlueskyAnalogClockConfig
import com.selsator.livewallpaper.widget.widgets.clock.dialclock.AnalogClock
import com.tool.commonlib.utils.GsonUtils
import dranotia.BitmapUtils

open class AnalogClockWidget(
    context: Context,
    tag: String
) : WidgetRenderer(context, tag) {

    open fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    }

    private fun getImageHeight(): Int {
        return context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)
    }


    open fun getPadding(): Int {
       return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165319)
    }

    /**
     * 表盘+指针尺寸
     */
    open fun getDialRadius(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165317)
    }

    open fun getBackgroundRadius(): Int{
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165324)
    }

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews) -> Unit
    ) {
        val remoteViews = RemoteViews(context.packageName, R.layout.layoutId2131558481)
        // 加载 JSON
        val config = GsonUtils.fromJsonClass(jsonString,
            BlueskyAnalogClockConfig::class.java)

        val customClockView = AnalogClock(context)
        // The face is sized from the same getters that loadImages uses when requesting the images.
        customClockView.setFaceSize(getStyleImageSize(),getDialRadius(), getPadding())

            // When parsing yields null nothing is rendered and onComplete is not called.
            config?.let {
            loadImages(customClockView, it){
                val bitmap = BitmapUtils.viewToBitmap(getBackgroundRadius(),
                    getImageWidth(), customClockView, tag)
                bitmap?.let{
                    remoteViews.setImageViewBitmap(R.id.viewId2131362914,
                        it
                    )
                }
                onComplete(R.id.viewId2131363997, 3_000L, remoteViews)
            }
        }
    }

    private fun loadImages(
        customClockView: AnalogClock,
        config: BlueskyAnalogClockConfig,
        function: () -> Unit
    ) {
        // 加载表盘各部分图片
        val styleSize = getStyleImageSize()
        val dialSize = getDialRadius()
        val backgroundSize = getBackgroundRadius()
        val imageWidth = getImageWidth()

        val widgetList = mutableListOf(
            ImageInfo(config.dialStyleImg, styleSize,dialSize),
            ImageInfo(config.hourStyleImg, styleSize,dialSize),
            ImageInfo(config.minuteStyleImg, styleSize,dialSize),
            ImageInfo(config.secondStyleImg, styleSize,dialSize),
            // 表盘圈图片
            ImageInfo(config.borderImage, backgroundSize, imageWidth)
        )

        // A non-empty backgroundColor wins: its parsed bgColor is used and no background image is
        // requested; otherwise color stays null and the image is queued.
        var color: Int? = null
        if(!TextUtils.isEmpty(config.backgroundColor)){
            color = config.bgColor
        }else{
            // 无背景色时使用背景图
            widgetList.add(ImageInfo(config.backgroundImage,
                backgroundSize,imageWidth,getImageHeight()))
        }

        ImageLoader.loadImagesAsync(context, widgetList) { data ->
            customClockView.apply {
                /**
                 *  setFaceImage：设置表盘底图。
                 *  setHourHand、setMinuteHand、setSecondHand：分别设置时、分、秒针图。
                 *  setOverlay：设置表盘圈图片。
                 *  setBackground：设置背景。
                 */
                setFaceImage(data[config.dialStyleImg],false)
                setHourHand(data[config.hourStyleImg],false)
                setMinuteHand(data[config.minuteStyleImg],false)
                setSecondHand(data[config.secondStyleImg],false)
                setOverlay(data[config.borderImage],false)
                // Each lookup is keyed by the config string, so an image that was never queued,
                // such as the background when a colour is set, has no entry in data.
                setBackground(color,data[config.backgroundImage],false)

                // One tint colour goes to the face and all three hands, only when imageColor is
                // present and not empty.
                config.imageColor?.let {
                    if(it.isNotEmpty()){
                        setFaceTint(config.imageColorValue,false)
                        setHourTint(config.imageColorValue,false)
                        setMinuteTint(config.imageColorValue,false)
                        setSecondTint(config.imageColorValue,false)
                    }
                }

                // 调用一次以初始化指针位置
                updateTime()
            }

            // Runs after updateTime so the bitmap the caller takes shows the hands at the current
            // time.
            function()
        }
    }

    open fun getStyleImageSize(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165318)
    }
}
