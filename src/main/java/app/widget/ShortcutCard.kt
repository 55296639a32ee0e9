/*
 * Open shortcut card providing a fixed item layout, margin and gap read from dimension resources,
 * and four-entry view ID arrays for borders, icons, names, provinces and click targets. It matches
 * ExtendedShortcutCard except for its layout and its border IDs. Because the class is open and
 * Kotlin override members stay open, a subclass can replace any of these hooks.
 */
package app.widget

import android.content.Context
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils

open class ShortcutCard(
    context: Context,
    styleType: String,
) : AppletWidget(context, styleType) {

    override fun getItemLayoutId(items: List<Any>): Int = R.layout.c52t

    override fun getMarginPx(): Int = context.resources.getDimensionPixelOffset(R.dimen.i25)

    override fun getGapPx(): Int = context.resources.getDimensionPixelOffset(R.dimen.qvw1ihfgut0)

    /**
     * Four border IDs, one per slot like the icon and name arrays. ExtendedShortcutCard returns an
     * empty array here.
     */
    override fun getBorderViewIds(): Array<Int> = arrayOf(R.id.lyvt, R.id.vhrd86, R.id.w2ns, R.id.fun0zy1hbl)

    override fun getIconViewIds(): Array<Int> = arrayOf(R.id.oi342b, R.id.Zmql9vf, R.id.o2emgZqz0rd8, R.id.d427if)

    override fun getBackgroundViewIds(): Array<Int> = arrayOf()

    override fun getNameViewIds(): Array<Int> = arrayOf(R.id.vj, R.id.awo5nzf8, R.id.dju, R.id.yiqvn90hxm)

    override fun getProvinceViewIds(): Array<Int> = arrayOf(R.id.oqjz4Zr95iy, R.id.kda, R.id.valrovio, R.id.xtj08)

    /**
     * findItemRoots puts one extra root ID before these four click IDs, making five views in all.
     */
    override fun getClickViewIds(): Array<Int> = arrayOf(R.id.q3r4Z0t6, R.id.u3o, R.id.r9an0ulcji8, R.id.ck)

    override fun getFrameSize(): Int = DensityUtils.dpToPx(8f)

    /**
     * Each entry is null if the layout lacks that ID, which is why the list type is List<View?>.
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
     * Five header views, none of whose IDs appears in the arrays above.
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
