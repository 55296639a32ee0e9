package app.widget.stepcount

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.CirclePercentBar
import com.selsator.livewallpaper.widget.widgets.BlueskyBaseWidgetConfig
import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem
import com.selsator.livewallpaper.widget.widgets.stepcount.data.StepCountConfig
import app.image.ImageInfo

/**
 * 步数小部件
 */
open class PhotoStepWidget(context: Context, tag: String) : BaseStepWidget(context, tag) {
    override fun getWidgetId(): Int {
        return R.layout.layoutId2131559011
    }

    override fun getHeight(): Int {
        return context.getResources().getDimensionPixelOffset(R.dimen.dimenId2131165324)
    }

    override fun getWidth(): Int {
        return context.getResources().getDimensionPixelOffset(R.dimen.dimenId2131165323)
    }

    protected open fun createPhotoList(config: StepCountConfig): MutableList<ImageInfo?> {
        // Explicit super call reaches the base overload; calling createPhotoList(config) here
        // would resolve back to this method and recurse.
        val photoList = super<BaseStepWidget>.createPhotoList(config)

        // Only the first pinned photo is queued for loading; an empty or null list adds nothing.
        if (null != config.getPinnedPhotoList() && !config.getPinnedPhotoList().isEmpty()) {
            val photo: PhotoItem? = config.getPinnedPhotoList().get(0)
            photoList.add(
                ImageInfo(
                    photo!!.photoPath,
                    photo.widthDP.toInt(), photo.heightDP.toInt()
                )
            )
        }

        return photoList
    }

    override fun createPhotoList(config: BlueskyBaseWidgetConfig?): MutableList<ImageInfo?> {
        // Lets the shared loading path pick up the pinned photo; throws for any other config type.
        return createPhotoList(config as StepCountConfig)
    }

    protected override fun bindDetails(
        config: StepCountConfig,
        layout: View,
        data: MutableMap<String?, Any?>
    ) {
        // Mirrors the createPhotoList check so the view binds only a photo that was queued.
        if (null != config.getPinnedPhotoList() && !config.getPinnedPhotoList().isEmpty()) {
            val photo = config.getPinnedPhotoList().get(0)
            val photoView = layout.findViewById<ImageView?>(R.id.viewId2131363558)
            // The bitmap is looked up by the same photoPath given to ImageInfo; a missing entry
            // yields null.
            val bitmap = data.get(photo!!.photoPath) as Bitmap?
            showPhotoBitmap(photoView, bitmap)
        }
    }

    override fun updateProgress(config: StepCountConfig, layout: View, progressColor: Int?, percent: Int) {
        val progressBar = layout.findViewById<CirclePercentBar?>(R.id.viewId2131363566)
        if (null != progressBar) {
            progressBar.setProgress(percent.toFloat(), progressColor, -1)
        }
    }
}
