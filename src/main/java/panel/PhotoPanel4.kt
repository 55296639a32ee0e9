/*
 * Renders a photo panel on DashboardPanel3 with its own item sizes and a 3 dp photo spacing. The
 * extras hook shows the first configured photo. The date-label and percent hooks run their base
 * binding first and then add a system-version text and tint icons with the font colour.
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

open class PhotoPanel4(context: Context, tag: String) :
    DashboardPanel3(context, tag) {

    override fun getLayoutId14(): Int = R.layout.layout_photo_panel_4

    override fun getItemWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.photo_panel_item_width)

    override fun getItemHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.photo_panel_font_offset)

    override fun getPhotoSpacing(): Int = DensityUtils.dpToPx(3f)

    override fun bindExtras(
        config: BlueskyPanelCommonConfig,
        data: Map<String, Bitmap?>,
        layout: View
    ) {
        // A null or empty photo list leaves the photo view untouched. Only index 0 is ever shown.
        val photoList = config.photoItemList ?: return
        if (photoList.isEmpty()) return
        val photo = photoList[0]
        // A path missing from data gives a null bitmap, which is passed on to setPreviewBitmap.
        val bitmap = data[photo.photoPath] as Bitmap?
        setPreviewBitmap(layout.findViewById<ImageView>(R.id.iv_photo), bitmap)
    }

    override fun bindDateLabels(layout: View) {
        // The base labels are bound first, then the system version text and the date icon tint are
        // added.
        super.bindDateLabels(layout)
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_system_text),
            SystemInfo.getSystemVersionLabel(),
            getFontColor(),
            getFontTypeface()
        )
        setImageTint(layout.findViewById<ImageView>(R.id.iv_date_icon), getFontColor())
    }

    override fun bindPercent(layout: View) {
        super.bindPercent(layout)
        setImageTint(layout.findViewById<ImageView>(R.id.iv_percent_icon), getFontColor())
    }
}
