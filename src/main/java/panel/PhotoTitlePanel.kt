/*
 * Open full-size panel on PanelWidget that shows a photo, a month-and-year date and an extra label
 * holding SystemInfo.summary. Sizes come from panel_width and panel_height, and spacing is 5 dp
 * converted to pixels. The image is looked up in the bitmap map by the first photo item's path.
 */
package panel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.utils.SystemInfo
import com.selsator.livewallpaper.widget.widgets.panel.data.BlueskyPanelCommonConfig
import dranotia.CalendarUtil

open class PhotoTitlePanel(context: Context, tag: String) : PanelWidget(context, tag) {

    override fun getItemWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.panel_width)

    override fun getLayoutId14(): Int = R.layout.panel_photo_title

    override fun getItemHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.panel_height)

    override fun getPhotoSpacing(): Int = DensityUtils.dpToPx(5f)

    override fun bindDateLabels(layout: View) {
        // The base date labels are bound first, and the memory label is styled afterwards with the
        // same font color and typeface.
        super.bindDateLabels(layout)
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_memory_label1),
            SystemInfo.summary,
            getFontColor(),
            getFontTypeface()
        )
    }

    override fun getDateText(): String = with(CalendarUtil.nowTime()) { "$monthName.$year" }

    override fun bindExtras(config: BlueskyPanelCommonConfig, data: Map<String, Bitmap?>, layout: View) {
        val photoItemList = config.photoItemList
        // A null or empty list leaves the image view untouched; a path absent from data passes a
        // null bitmap.
        if (photoItemList.isNullOrEmpty()) return
        val photoPath = config.photoItemList[0].photoPath
        setPreviewBitmap(layout.findViewById<ImageView>(R.id.iv_photo), data[photoPath])
    }

}
