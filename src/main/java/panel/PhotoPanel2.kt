/*
 * Sets up a full-size photo panel on top of StatusTextPanel: its dimensions, its layout, photo
 * spacing of 5 dp converted to pixels, a month-and-day date string and one preview image. The
 * image comes from the bitmap map, keyed by the first configured photo path.
 */
package panel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.widget.widgets.panel.data.BlueskyPanelCommonConfig
import dranotia.CalendarUtil

class PhotoPanel2(context: Context, tag: String) : StatusTextPanel(context, tag) {

    override fun getItemWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.panel_width)

    override fun getLayoutId14(): Int = R.layout.panel_photo

    override fun getItemHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.panel_height)

    override fun getPhotoSpacing(): Int = DensityUtils.dpToPx(5f)

    /**
     * The day is padded to two digits, so day 7 becomes 07 after the month name and a space.
     */
    override fun getDateText(): String = with(CalendarUtil.nowTime()) { "$monthName ${"%02d".format(monthDay)}" }

    override fun bindExtras(config: BlueskyPanelCommonConfig, data: Map<String, Bitmap?>, layout: View) {
        val photoItemList = config.photoItemList
        if (photoItemList.isNullOrEmpty()) return
        val photoPath = config.photoItemList[0].photoPath
        setPreviewBitmap(layout.findViewById<ImageView>(R.id.iv_photo), data[photoPath])
    }

}
