/*
 * Shows a list of WeatherDailyData items, each as an icon and a line of text. onCreateViewHolder
 * inflates one ImageTextItemBinding per row, and DailyViewHolder.bind fills the icon from the
 * weather type's small iconRes and the subtitle from the time string.
 */
package com.selsator.livewallpaper.component.weather

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.databinding.ImageTextItemBinding
import app.ui.base.BaseListAdapter

class WeatherDailyAdapter (val context: Context)  : BaseListAdapter<WeatherDailyAdapter.WeatherDailyData>(context) {

    data class WeatherDailyData(val weatherType: WeatherType, val time: String)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val bind = ImageTextItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DailyViewHolder(bind)
    }

    inner class DailyViewHolder(private val viewBinding: ImageTextItemBinding) : BaseViewHolder(viewBinding) {

        override fun bind(item: WeatherDailyData?, position: Int) {
            // A null item sets nothing, so the row keeps whatever the recycled view last showed.
            item?.let {
                viewBinding.iconView.setImageResource(item.weatherType.iconRes)
                viewBinding.subTitleView.text = item.time
            }
        }

    }
}
