/*
 * Describes the shortcutlayout_001 layout to ShortcutLayoutBase: resource id arrays for fourteen
 * app icons, their icon backgrounds and tab indicators, view lookups over an inflated root, and
 * pixel sizes. The three id arrays line up by position, so index i in each refers to the same
 * slot, while the two view lists hold fifteen entries each. Gap and margin are read from dimension
 * resources on every call. Spacing, large icon size and default item width are computed once per
 * instance and then cached.
 */
package app.widget.setup

import android.content.Context
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils

internal open class WidgetSetup(context: Context, tag: String) :
    ShortcutLayoutBase(context, tag) {
    /**
     * Every id in the arrays and lookups below is looked up against this layout, so pointing at
     * another layout makes findViewById yield null entries.
     */
    override fun getLayoutResId() = R.layout.shortcutlayout_001

    /**
     * Holds app_1 to app_14. Keep the same slot order as getAppIconBgIds and getTabIds.
     */
    override fun getAppIconIds() = arrayOf(
        R.id.shortcutlayout_001_app_1,
        R.id.shortcutlayout_001_app_2,
        R.id.shortcutlayout_001_app_3,
        R.id.shortcutlayout_001_app_4,
        R.id.shortcutlayout_001_app_5,
        R.id.shortcutlayout_001_app_6,
        R.id.shortcutlayout_001_app_7,
        R.id.shortcutlayout_001_app_8,
        R.id.shortcutlayout_001_app_9,
        R.id.shortcutlayout_001_app_10,
        R.id.shortcutlayout_001_app_11,
        R.id.shortcutlayout_001_app_12,
        R.id.shortcutlayout_001_app_13,
        R.id.shortcutlayout_001_app_14,
    )

    /**
     * Background ids for the same fourteen slots, where entry i belongs to the icon at
     * getAppIconIds index i, so slots must be added or removed in both arrays together.
     */
    override fun getAppIconBgIds() = arrayOf(
        R.id.shortcutlayout_001_app_1_icon_bg,
        R.id.shortcutlayout_001_app_2_icon_bg,
        R.id.shortcutlayout_001_app_3_icon_bg,
        R.id.shortcutlayout_001_app_4_icon_bg,
        R.id.shortcutlayout_001_app_5_icon_bg,
        R.id.shortcutlayout_001_app_6_icon_bg,
        R.id.shortcutlayout_001_app_7_icon_bg,
        R.id.shortcutlayout_001_app_8_icon_bg,
        R.id.shortcutlayout_001_app_9_icon_bg,
        R.id.shortcutlayout_001_app_10_icon_bg,
        R.id.shortcutlayout_001_app_11_icon_bg,
        R.id.shortcutlayout_001_app_12_icon_bg,
        R.id.shortcutlayout_001_app_13_icon_bg,
        R.id.shortcutlayout_001_app_14_icon_bg,
    )

    /**
     * Ids named tab_N_indicator for slots 1 to 14, parallel to the two icon arrays.
     */
    override fun getTabIds() = arrayOf(
        R.id.shortcutlayout_001_tab_1_indicator,
        R.id.shortcutlayout_001_tab_2_indicator,
        R.id.shortcutlayout_001_tab_3_indicator,
        R.id.shortcutlayout_001_tab_4_indicator,
        R.id.shortcutlayout_001_tab_5_indicator,
        R.id.shortcutlayout_001_tab_6_indicator,
        R.id.shortcutlayout_001_tab_7_indicator,
        R.id.shortcutlayout_001_tab_8_indicator,
        R.id.shortcutlayout_001_tab_9_indicator,
        R.id.shortcutlayout_001_tab_10_indicator,
        R.id.shortcutlayout_001_tab_11_indicator,
        R.id.shortcutlayout_001_tab_12_indicator,
        R.id.shortcutlayout_001_tab_13_indicator,
        R.id.shortcutlayout_001_tab_14_indicator,
    )

    /**
     * This list starts at app_0, so list index i is app_i and it has one more entry than
     * getAppIconIds.
     */
    override fun getTabViews(view: View): List<View?> {
        // findViewById returns null for an id missing from the given view, which is why elements
        // are nullable, and list positions stay fixed either way.
        return listOf(
            view.findViewById(R.id.shortcutlayout_001_app_0),
            view.findViewById(R.id.shortcutlayout_001_app_1),
            view.findViewById(R.id.shortcutlayout_001_app_2),
            view.findViewById(R.id.shortcutlayout_001_app_3),
            view.findViewById(R.id.shortcutlayout_001_app_4),
            view.findViewById(R.id.shortcutlayout_001_app_5),
            view.findViewById(R.id.shortcutlayout_001_app_6),
            view.findViewById(R.id.shortcutlayout_001_app_7),
            view.findViewById(R.id.shortcutlayout_001_app_8),
            view.findViewById(R.id.shortcutlayout_001_app_9),
            view.findViewById(R.id.shortcutlayout_001_app_10),
            view.findViewById(R.id.shortcutlayout_001_app_11),
            view.findViewById(R.id.shortcutlayout_001_app_12),
            view.findViewById(R.id.shortcutlayout_001_app_13),
            view.findViewById(R.id.shortcutlayout_001_app_14),
        )
    }

    /**
     * Looks up tab_1 through tab_15, so index i holds tab_(i+1), and at equal indexes this list
     * and getTabViews pair app_i with tab_(i+1).
     */
    override fun getSelectedIndicatorViews(view: View): List<View?> {
        return listOf(
            view.findViewById(R.id.shortcutlayout_001_tab_1),
            view.findViewById(R.id.shortcutlayout_001_tab_2),
            view.findViewById(R.id.shortcutlayout_001_tab_3),
            view.findViewById(R.id.shortcutlayout_001_tab_4),
            view.findViewById(R.id.shortcutlayout_001_tab_5),
            view.findViewById(R.id.shortcutlayout_001_tab_6),
            view.findViewById(R.id.shortcutlayout_001_tab_7),
            view.findViewById(R.id.shortcutlayout_001_tab_8),
            view.findViewById(R.id.shortcutlayout_001_tab_9),
            view.findViewById(R.id.shortcutlayout_001_tab_10),
            view.findViewById(R.id.shortcutlayout_001_tab_11),
            view.findViewById(R.id.shortcutlayout_001_tab_12),
            view.findViewById(R.id.shortcutlayout_001_tab_13),
            view.findViewById(R.id.shortcutlayout_001_tab_14),
            view.findViewById(R.id.shortcutlayout_001_tab_15),
        )
    }

    /**
     * getDimensionPixelOffset converts the dimension to pixels and truncates, so 7.6 px becomes 7,
     * and the resource is read again on each call.
     */
    override fun getGapPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.shortcutlayout_001_gap)
    }

    override fun getMarginPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.shortcutlayout_001_margin)
    }

    /**
     * Spacing is a fixed 20 dp passed through DensityUtils.dpToPx rather than a dimension
     * resource, and it is cached in dpSize.
     */
    override fun getSpacingPx(): Int {
        return dpSize
    }

    override fun getLargeIconSizePx(): Int {
        return pixelSize
    }

    override fun getDefaultItemWidthPx(): Int {
        return pixelOffset
    }

    /**
     * Resolved on first access and kept for the life of this instance, so getDefaultItemWidthPx
     * does not see later resource changes.
     */
    private val pixelOffset by lazy { context.resources.getDimensionPixelOffset(R.dimen.shortcutlayout_001_pixel_offset) }

    private val dpSize by lazy { DensityUtils.dpToPx(20f) }

    /**
     * getDimensionPixelSize rounds instead of truncating and gives at least 1 px for a nonzero
     * size, so 7.6 px becomes 8, unlike the offset-based values.
     */
    private val pixelSize by lazy { context.resources.getDimensionPixelSize(R.dimen.shortcutlayout_001_pixel_size) }
}
