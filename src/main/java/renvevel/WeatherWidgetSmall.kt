package renvevel

import android.annotation.SuppressLint
import android.content.Context
import com.selsator.livewallpaper.R

@SuppressLint("ViewConstructor")
class WeatherWidgetSmall(context: Context, tag: String) : DashboardWidgetDefault(context, tag) {


    /**
     * Only the layout differs. Everything else comes from DashboardWidgetDefault.
     */
    override fun getLayoutId4(): Int {
        return R.layout.xtj08
    }

}
