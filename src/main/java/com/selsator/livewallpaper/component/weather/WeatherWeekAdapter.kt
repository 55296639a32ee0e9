/*
 * Shows a list of WeatherWeekData rows in a StatsCardBinding layout. onCreateViewHolder inflates
 * one binding per row, and WeekViewHolder.bind copies the small icon, date, week text, weather
 * description and a formatted temperature range into its views.
 */
package com.selsator.livewallpaper.component.weather

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selsator.livewallpaper.R

import app.databinding.StatsCardBinding
import app.ui.base.BaseListAdapter

class WeatherWeekAdapter(val context: Context) : BaseListAdapter<WeatherWeekAdapter.WeatherWeekData>(context) {

    data class WeatherWeekData(
        val weatherType: WeatherType,
        val weatherText: String,
        val date: String,
        val week: String,
        val maxTemp: Float,
        val minTemp: Float
    )


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val bind = StatsCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WeekViewHolder(bind)
    }

    inner class WeekViewHolder(private val viewBinding: StatsCardBinding) :
        BaseViewHolder(viewBinding) {

        override fun bind(item: WeatherWeekData?, position: Int) {
            // A null item sets nothing, so the row keeps its previous content.
            item?.let {
                viewBinding.batteryTempIcon.setImageResource(item.weatherType.iconRes)
                viewBinding.batteryCapacity.text = item.date
                viewBinding.batteryCapacityNum.text = item.week
                viewBinding.batteryState.text = item.weatherText
                // maxTemp and then minTemp are passed as the format arguments of
                // weather_temp_range. toInt truncates each toward zero, so 23.8 becomes 23 and
                // -2.7 becomes -2.
                viewBinding.batteryTemp.text = context.getString(R.string.weather_temp_range, item.maxTemp.toInt(), item.minTemp.toInt())
            }
        }

    }
}
