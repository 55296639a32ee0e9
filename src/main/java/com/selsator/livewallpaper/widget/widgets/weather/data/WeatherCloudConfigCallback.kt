/*
 * Adapts a ResultCallback for WeatherCloudConfig into one completion lambda, passing the parsed
 * config on success and null on a request error.
 */
package com.selsator.livewallpaper.widget.widgets.weather.data

import com.selsator.livewallpaper.utils.ResultCallback
import okhttp3.Request

class WeatherCloudConfigCallback(
    val onComplete: (WeatherCloudConfig?) -> Unit
) : ResultCallback<WeatherCloudConfig>() {
    override fun onError(request: Request, exception: Exception) {
        WeatherCloudConfigManager.getTag()
        "request error: $exception"
        onComplete(null)
    }

    override fun onResponse(response: WeatherCloudConfig?) {
        onComplete(response)
    }

}
