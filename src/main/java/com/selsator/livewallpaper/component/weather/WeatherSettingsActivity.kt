/*
 * Holds a single switch for weather notifications. The switch state is read from WeatherRepository
 * when the views are set up, each toggle writes straight back to it, and the back icon closes the
 * screen.
 */
package com.selsator.livewallpaper.component.weather

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import app.wallpaper.ui.BaseActivity
import app.databinding.SettingSwitchBinding

import weather.WeatherRepository

/**
 * 天气设置页面。
 */
class WeatherSettingsActivity : BaseActivity() {

    private fun onAutoSwitchChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        WeatherRepository.setWeatherNotifyEnabled(isChecked)
    }

    private fun onBackClicked(activity: WeatherSettingsActivity, it: View) {
        activity.finish()
    }

    private val binding: SettingSwitchBinding by lazy {
        SettingSwitchBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        initViews()
    }

    private fun initViews() {
        binding.icon.setOnClickListener { onBackClicked(this, it) }

        // The checked state is set before the listener is attached, so loading the stored value
        // does not trigger a redundant write.
        binding.switchView.isChecked = WeatherRepository.isWeatherNotifyEnabled()
        binding.switchView.setOnCheckedChangeListener { compoundButton, isChecked ->
            onAutoSwitchChanged(compoundButton, isChecked)
        }
    }
}
