/*
 * Shows current conditions, today's temperature range, an hourly chart and strip sampled every
 * third hour, and a daily forecast list for the cached location. onCreate sets up the buttons,
 * checks location permission and calls refreshWeather. refreshWeather loads weather in a
 * background coroutine and posts showWeather back to the main thread. After a successful location
 * result, or a return from another activity, updateLocationVisibility switches between the weather
 * frame and the no-location frame. Report codes 1, 7, 8, 2 and 3 mark opening the screen, starting
 * a query, a successful display, a refresh tap and a settings tap.
 */
package com.selsator.livewallpaper.component.weather

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import app.databinding.TemperatureDetailBinding

import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.TempLineChartView
import com.selsator.livewallpaper.component.weather.data.WeatherInfo
import com.selsator.livewallpaper.utils.WeatherUnitAdapter

import dranotia.CalendarUtil

import valrovio.WeatherReporter

import weather.WeatherRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 天气详情页面
 */
class WeatherDetailActivity : BluesyLocationPermissionActivity() {

    companion object Launcher {
        fun launch(context: Context, source: String) {
            // The source tag is carried as the "extra_from_ex" string extra.
            context.startActivity(Intent(context, WeatherDetailActivity::class.java).apply { putExtra("extra_from_ex", source) })
        }
    }

    /**
     * Inflated on first access, which is the setContentView call in onCreate; every later view
     * lookup uses this same instance.
     */
    private val binding: TemperatureDetailBinding by lazy {
        TemperatureDetailBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Setting the frames before any loading means the no-location frame shows at once when
        // nothing is cached.
        updateLocationVisibility()

        checkRequestLocationPermission(WeatherRepository.isLocationMissing(this))

        binding.firstIv.setOnClickListener { onCloseClicked(this, it) }
        binding.fourthIv.setOnClickListener { onNavBackClicked(this, it) }
        binding.refreshBtn.setOnClickListener { onRefreshClicked(this, it) }
        binding.secondIv.setOnClickListener { onSettingsClicked(this, it) }
        // With no cached location this returns without loading; onLocationResult calls it again
        // after a successful location result.
        refreshWeather()

        // 上报事件
        WeatherReporter.reportAction(1, fromExtra)
    }

    private fun refreshWeather() {
        // Returning here means no loading dialog is shown, so there is nothing to dismiss.
        val location = WeatherRepository.getCachedLocation() ?: return

        showLoadingDialog()
        binding.firstTv.text = location.localizedName

        // 上报事件 - 即将查询天气
        WeatherReporter.reportAction(7, fromExtra)

        // The load runs off the main thread with cachedOnly set to false; every view change is
        // posted back through MainScope.
        GlobalScope.launch {
            val info = WeatherRepository.loadWeatherInfo(
                location.geoPosition.latitude.toFloat(),
                location.geoPosition.longitude.toFloat(), cachedOnly = false
            ) ?: run {
                // A null result only closes the dialog: the views keep their previous content and
                // code 8 is not reported.
                MainScope().launch { dismissLoadingDialog() }
                return@launch
            }

            MainScope().launch {
                // showWeather indexes the first current and daily entries, so an empty list throws
                // here and is reported as error 3; finally closes the dialog on both paths.
                try {
                    showWeather(info)
                    updateLocationVisibility()
                    WeatherReporter.reportAction(8, fromExtra)
                } catch (e: Exception) {
                    BluesyLocationPermissionActivity.logError()
                    WeatherReporter.reportError(3, e.message.toString())
                } finally {
                    dismissLoadingDialog()
                }
            }
        }
    }

    override fun onLocationResult(result: LocationResult) {
        super.onLocationResult(result)
        // Only a successful result reloads the page; any other result leaves the views unchanged,
        // apart from what the superclass does.
        if (result == LocationResult.Success) {
            MainScope().launch {
                updateLocationVisibility()
                refreshWeather()
            }
        }
    }

    private fun showWeather(info: WeatherInfo) {
        // This requires at least one current entry; a missing metric value shows "--" instead of a
        // number.
        val temperatureValue = info.current[0].temperature
        val metric = temperatureValue.metric
        if (metric != null) {
            binding.secondTv.text = WeatherUnitAdapter.formatTemperatureValue(this, metric.value, metric.unit)
        } else {
            binding.secondTv.text = "--"
        }
        binding.thirdTv.text = info.current[0].weatherText
        binding.thirdIv.setImageResource(info.current[0].weatherType.largeIconRes)
        binding.fourthTv.text = WeatherUnitAdapter.formatUnitValue(this, info.current[0].wind.speed.metric)
        binding.fifthTv.text = String.format("%d%%", info.current[0].relativeHumidity)
        // Without air-quality data the AQI text is left as it was rather than cleared.
        info.airQuality?.data?.let {
            binding.sixthTv.text = getAqiDescription(it.aqi)
        }
        // Today's range is shown as "min ~ max" from the first daily forecast.
        val today = info.daily.dailyForecasts[0]
        binding.seventhTv.text = String.format(
            "%s ~ %s",
            WeatherUnitAdapter.formatTemperature(this, today.temperature.minimum.value, today.temperature.minimum.unit),
            WeatherUnitAdapter.formatTemperature(this, today.temperature.maximum.value, today.temperature.maximum.unit),
        )
        val tempPoints = mutableListOf<TempLineChartView.TempPoint>()
        val dailyItems = mutableListOf<WeatherDailyAdapter.WeatherDailyData>()
        // The loop samples every third hourly entry: with 12 entries, i is 0, 3, 6 and 9, giving
        // four chart points and four strip items, and the first item is labelled with the "now"
        // string.
        for (i in 0 until info.hourly.size step 3) {
            val first = info.hourly[i]
            // The chart x value is the original hourly index, and a missing temperature is plotted
            // as 0; the formatted string is parsed back to an Int, so it must be a bare number.
            val value = first.temperature?.let {
                WeatherUnitAdapter.formatTemperatureValue(this, it.value, it.unit).toInt()
            } ?: 0
            tempPoints.add(TempLineChartView.TempPoint(i, value))

            dailyItems.add(
                WeatherDailyAdapter.WeatherDailyData(
                    weatherType = first.weatherType,
                    time = if (i == 0) getString(R.string.bluesky_weather_now) else CalendarUtil.formatHourMinute(first.epochDateTime),
                )
            )
        }
        binding.chartView.setDataPoints(tempPoints)
        binding.chartView.invalidate()

        binding.firstList.adapter = WeatherDailyAdapter(this).also {
            it.setItems(dailyItems)
        }

        val items = mutableListOf<WeatherWeekAdapter.WeatherWeekData>()
        // Each daily forecast becomes one row, with its max and min temperatures parsed to Float
        // from the formatted strings.
        for (i in 0 until info.daily.dailyForecasts.size) {
            val value = info.daily.dailyForecasts[i]
            items.add(
                WeatherWeekAdapter.WeatherWeekData(
                    weatherType = value.weatherType,
                    weatherText = value.dayWeather.iconPhrase,
                    date = CalendarUtil.formatMonthDay(value.epochDate),
                    week = CalendarUtil.weekdayName(value.epochDate),
                    maxTemp = WeatherUnitAdapter.formatTemperatureValue(
                        this,
                        value.temperature.maximum.value,
                        value.temperature.maximum.unit
                    ).toFloat(),
                    minTemp = WeatherUnitAdapter.formatTemperatureValue(
                        this,
                        value.temperature.minimum.value,
                        value.temperature.minimum.unit
                    ).toFloat()
                )
            )
        }

        binding.secondList.adapter = WeatherWeekAdapter(this).also { it.setItems(items) }
    }

    /**
     * Maps an AQI value onto six bands. For example, 120 falls in 101..150 and gives the
     * sensitive-groups text, while anything above 300 reaches the else branch and gives hazardous.
     */
    private fun getAqiDescription(value: Int): String {
        return when (value) {
            in 0..50 -> getString(R.string.bluesky_aqi_good)
            in 51..100 -> getString(R.string.bluesky_aqi_moderate)
            in 101..150 -> getString(R.string.bluesky_aqi_unhealthy_for_sensitive_groups)
            in 151..200 -> getString(R.string.bluesky_aqi_unhealthy)
            in 201..300 -> getString(R.string.bluesky_aqi_very_unhealthy)
            else -> getString(R.string.bluesky_aqi_hazardous)
        }
    }

    /**
     * Exactly one of the two frames is visible: firstFrame when a location is cached, secondFrame
     * otherwise.
     */
    private fun updateLocationVisibility() {
        if (WeatherRepository.getCachedLocation() != null) {
            binding.firstFrame.visibility = View.VISIBLE
            binding.secondFrame.visibility = View.GONE
        } else {
            binding.firstFrame.visibility = View.GONE
            binding.secondFrame.visibility = View.VISIBLE
        }
    }

    /**
     * The cached location is re-read after returning from another activity, so a location set
     * while away switches the frames.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        updateLocationVisibility()
    }

    /** 关闭界面。 */
    private fun onCloseClicked(activity: WeatherDetailActivity, view: View) {
        activity.finish()
    }

    /** 重新请求定位权限。 */
    private fun onRefreshClicked(activity: WeatherDetailActivity, view: View) {
        // This passes true every time, unlike onCreate, which passes whether the location is
        // missing.
        activity.checkRequestLocationPermission(true)

        WeatherReporter.reportAction(2, activity.fromExtra)
    }

    /** “设置”按钮：打开 [WeatherSettingsActivity]。 */
    private fun onSettingsClicked(activity: WeatherDetailActivity, view: View) {
        activity.startActivity(Intent(activity, WeatherSettingsActivity::class.java))

        WeatherReporter.reportAction(3, activity.fromExtra)
    }

    /** 关闭界面。 */
    private fun onNavBackClicked(activity: WeatherDetailActivity, view: View) {
        activity.finish()
    }
}
