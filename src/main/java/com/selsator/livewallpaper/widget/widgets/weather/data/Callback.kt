/*
 * Turns a weather request's outcome into one onComplete call: the WeatherData on success, or null
 * after WeatherDataManager.resetRequestTime() on any failure.
 */
package com.selsator.livewallpaper.widget.widgets.weather.data

import com.selsator.livewallpaper.utils.ResultCallback
import okhttp3.Request

class Callback(val onComplete: (WeatherData?) -> Unit) : ResultCallback<WeatherDataResponse>() {
    companion object {
        const val RET_OK = 0 // 响应码0表示响应正常
    }

    override fun onError(request: Request, exception: Exception) {
        // 请求天气接口失败，重置请求时间
        WeatherDataManager.resetRequestTime()
        "request error: $exception"
        onComplete(null)
    }

    override fun onResponse(response: WeatherDataResponse?) {
        // ret is compared as a Double; a null response gives a null ret, so it also counts as a
        // failure.
        val weatherData = if (response?.ret != RET_OK.toDouble()) {
            // 接口数据出错，重置请求时间
            WeatherDataManager.resetRequestTime()
            null
        } else response?.data
        onComplete(weatherData)
    }
}
