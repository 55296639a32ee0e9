/*
 * A dashboard panel that keeps the base's square size and padding but inflates its own layout.
 */
package renvevel

import android.content.Context
import com.selsator.livewallpaper.R

class DashboardWidgetCompact @JvmOverloads constructor(
    context: Context,
    tag: String
) : DashboardWidgetBase(context, tag) {

    override val layoutId: Int
        get() = R.layout.yiqvn90hxm
}
