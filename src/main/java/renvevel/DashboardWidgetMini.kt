/*
 * Extends WeatherWidget rather than the dashboard base and supplies its width, height, padding and
 * layout hooks. It reads the same two dimensions as the large dashboard, with the width and height
 * roles exchanged. Padding is resolved once and cached, as in the base.
 */
package renvevel

import android.content.Context
import com.selsator.livewallpaper.R

class DashboardWidgetMini @JvmOverloads constructor(
    context: Context,
    tag: String
) : WeatherWidget(context, tag) {

    override fun getWidthPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.i25)
    }

    private val spacingLazy by lazy {
        context.resources.getDimensionPixelSize(R.dimen.z7f1v)
    }
    override val padding: Int
        get() = spacingLazy

    override fun getHeightPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qvw1ihfgut0)
    }

    override fun getLayoutId5(): Int = R.layout.lsx8bcZ
}
