/*
 * Reuses DashboardWidgetDefault unchanged except for the layout id it supplies.
 */
package renvevel

import android.annotation.SuppressLint
import android.content.Context
import com.selsator.livewallpaper.R

@SuppressLint("ViewConstructor")
class WeatherWidgetSmall(context: Context, tag: String) : DashboardWidgetDefault(context, tag) {


    override val layoutId: Int get() {
        return R.layout.xtj08
    }

}
