/*
 * Step widget that shows a pinned photo beside its progress ring. buildImageRequests adds the
 * first pinned photo to the base image requests, and bindDetails later reads that photo's bitmap
 * from the data map by its path and sets it as the preview. updateProgress fills the ring with the
 * capped percent.
 */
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
    override val widgetId: Int get() {
        return R.layout.layoutId2131559011
    }

    override val widgetHeight: Int get() {
        return context.getResources().getDimensionPixelOffset(R.dimen.dimenId2131165324)
    }

    override val widgetWidth: Int get() {
        return context.getResources().getDimensionPixelOffset(R.dimen.dimenId2131165323)
    }

    protected open fun createPhotoList(config: StepCountConfig): MutableList<ImageInfo> {
        // Calls the base renderer's implementation, not this class's override, so there is no
        // recursion back into createPhotoList.
        val photoList = super.buildImageRequests(config).toMutableList()

        if (null != config.pinnedPhotoList && !config.pinnedPhotoList.isEmpty()) {
            // Only the first pinned photo is requested; a null first entry throws at the !! below.
            val photo: PhotoItem? = config.pinnedPhotoList.get(0)
            photoList.add(
                ImageInfo(
                    photo!!.photoPath,
                    photo.widthDP.toInt(), photo.heightDP.toInt()
                )
            )
        }

        return photoList
    }

    /**
     * Casts to StepCountConfig, so any other config type throws ClassCastException.
     */
    override fun buildImageRequests(config: BlueskyBaseWidgetConfig): List<ImageInfo> {
        return createPhotoList(config as StepCountConfig)
    }

    protected override fun bindDetails(
        config: StepCountConfig,
        layout: View,
        data: MutableMap<String?, Any?>
    ) {
        if (null != config.pinnedPhotoList && !config.pinnedPhotoList.isEmpty()) {
            val photo = config.pinnedPhotoList.get(0)
            val photoView = layout.findViewById<ImageView?>(R.id.viewId2131363558)
            // A path with no entry in the map yields a null bitmap, which is passed on as is.
            val bitmap = data.get(photo!!.photoPath) as Bitmap?
            setPreviewBitmap(photoView, bitmap)
        }
    }

    override fun updateProgress(config: StepCountConfig, layout: View, progressColor: Int?, percent: Int) {
        val progressBar = layout.findViewById<CirclePercentBar?>(R.id.viewId2131363566)
        if (null != progressBar) {
            progressBar.setProgress(percent.toFloat(), progressColor)
        }
    }
}
