package app.ads3

import com.selsator.livewallpaper.adsdk.model.AdObject
import com.google.android.gms.ads.ResponseInfo

/**
 * Copies the ad source name and instance name of the loaded adapter onto this object.
 */
fun AdObject.applyAdSourceInfo(info: ResponseInfo?) {
    // With no response info, or no loaded adapter info, scene and statusMessage keep their
    // previous values.
    if (info == null) {
        return
    }
    val loadedAdapterResponseInfo = info.loadedAdapterResponseInfo ?: return
    setScene(loadedAdapterResponseInfo.adSourceName)
    setStatusMessage(loadedAdapterResponseInfo.adSourceInstanceName)
}
