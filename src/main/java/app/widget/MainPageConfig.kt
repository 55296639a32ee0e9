/*
 * Configures an AppletWidget layout with five item slots. It fixes the item layout and the margin,
 * gap and frame sizes, and lists the view ids for each slot. The background, click and name id
 * arrays are index-aligned, so entry i of each belongs to item i. The province, border and icon
 * slots are left empty. The find methods return views looked up in an inflated layout rather than
 * ids.
 */
package app.widget

import android.content.Context
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils

/**
 * Widget 主体配置
 *
 * 定义条目布局、尺寸以及各组视图 id。
 */
class MainPageConfig(
    context: Context,
    tag: String,
) : AppletWidget(
    context = context,
    tag = tag,
) {

    /**
     * Returns the same layout whatever items holds, including an empty list.
     */
    override fun getItemLayoutId(items: List<Any>): Int {
        return R.layout.layout_applet_items
    }

    override fun getMarginPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_padding)
    }

    override fun getGapPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_spacing)
    }

    /**
     * 8 dp converted to pixels at the current density, for example 16 px at a density factor of 2.
     */
    override fun getFrameSize(): Int {
        return DensityUtils.dpToPx(8f)
    }

    override fun getBackgroundViewIds(): Array<Int> = arrayOf(
        R.id.item_root_1,
        R.id.item_root_2,
        R.id.item_root_3,
        R.id.item_root_4,
        R.id.item_root_5,
    )

    /**
     * These click views are also the entries after the container in findItemRoots, in the same
     * order.
     */
    override fun getClickViewIds(): Array<Int> = arrayOf(
        R.id.item_click_1,
        R.id.item_click_2,
        R.id.item_click_3,
        R.id.item_click_4,
        R.id.item_click_5,
    )

    override fun getNameViewIds(): Array<Int> = arrayOf(
        R.id.item_name_1,
        R.id.item_name_2,
        R.id.item_name_3,
        R.id.item_name_4,
        R.id.item_name_5,
    )

    /**
     * This layout has no province, border or icon views.
     */
    override fun getProvinceViewIds(): Array<Int> = emptyArray()

    override fun getBorderViewIds(): Array<Int> = emptyArray()

    override fun getIconViewIds(): Array<Int> = emptyArray()

    /**
     * Six entries: the whole container first, then the five click views. This is one more than
     * getBackgroundViewIds.
     */
    override fun findItemRoots(view: View): List<View> = listOf(
        view.findViewById(R.id.widget_container),
        view.findViewById(R.id.item_click_1),
        view.findViewById(R.id.item_click_2),
        view.findViewById(R.id.item_click_3),
        view.findViewById(R.id.item_click_4),
        view.findViewById(R.id.item_click_5),
    )

    /**
     * Six header views, one more than each of the five-entry id arrays above.
     */
    override fun findHeaderViews(view: View): List<View> = listOf(
        view.findViewById(R.id.header_1),
        view.findViewById(R.id.header_2),
        view.findViewById(R.id.header_3),
        view.findViewById(R.id.header_4),
        view.findViewById(R.id.header_5),
        view.findViewById(R.id.header_6),
    )
}
