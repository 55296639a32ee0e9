/*
 * Defines a shortcut card variant: one fixed item layout, margin and gap read from dimension
 * resources, and four-entry view ID arrays for icons, names, provinces and click targets. Its
 * border and background arrays are empty, so it lists none of those views.
 */
package app.widget

import android.content.Context
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils

class ExtendedShortcutCard(
    context: Context,
    styleType: String,
) : AppletWidget(context, styleType) {

    override fun getItemLayoutId(items: List<Any>): Int = R.layout.owz

    override fun getMarginPx(): Int = context.resources.getDimensionPixelOffset(R.dimen.i25)

    override fun getGapPx(): Int = context.resources.getDimensionPixelOffset(R.dimen.qvw1ihfgut0)

    override fun getBorderViewIds(): Array<Int> = arrayOf()

    override fun getIconViewIds(): Array<Int> = arrayOf(R.id.oi342b, R.id.Zmql9vf, R.id.o2emgZqz0rd8, R.id.d427if)

    override fun getBackgroundViewIds(): Array<Int> = arrayOf()

    override fun getNameViewIds(): Array<Int> = arrayOf(R.id.vj, R.id.awo5nzf8, R.id.dju, R.id.yiqvn90hxm)

    override fun getProvinceViewIds(): Array<Int> = arrayOf(R.id.oqjz4Zr95iy, R.id.kda, R.id.valrovio, R.id.xtj08)

    /**
     * These four click IDs also fill positions two to five of findItemRoots, in the same order.
     */
    override fun getClickViewIds(): Array<Int> = arrayOf(R.id.q3r4Z0t6, R.id.u3o, R.id.r9an0ulcji8, R.id.ck)

    /**
     * Frame size is given as 8 dp and converted to pixels for the current screen.
     */
    override fun getFrameSize(): Int = DensityUtils.dpToPx(8f)

    /**
     * Returns five views: one root ID that appears in no ID array, followed by the four click IDs.
     * Entries are nullable because findViewById returns null when the inflated layout lacks that
     * ID.
     */
    override fun findItemRoots(root: View): List<View?> {
        return listOf(
            root.findViewById(R.id.rgt05cmx2f39),
            root.findViewById(R.id.q3r4Z0t6),
            root.findViewById(R.id.u3o),
            root.findViewById(R.id.r9an0ulcji8),
            root.findViewById(R.id.ck),
        )
    }

    /**
     * Five header views looked up on the same root. None of these IDs appears in any of the ID
     * arrays.
     */
    override fun findHeaderViews(root: View): List<View?> {
        return listOf(
            root.findViewById(R.id.i4ptn),
            root.findViewById(R.id.kwms5ha82),
            root.findViewById(R.id.renrodex),
            root.findViewById(R.id.z7f1v),
            root.findViewById(R.id.h7az15n3r0q),
        )
    }
}
