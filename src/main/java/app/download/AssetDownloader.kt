package app.download

import app.widget3.WidgetAssetCache
import app.widget3.WidgetDownloader
import com.selsator.livewallpaper.component.theme.data.BlueskyAsset

/**
 * Downloads a style's core asset, and makes concurrent callers wait for the running download
 * instead of starting another.
 */
class AssetDownloader :AbstractDownloader() {

    suspend fun startDownload(asset: BlueskyAsset ) {
        val waitWhenDownloading = tryAcquire()
        if (waitWhenDownloading) {
            return
        }
        // An invalid asset, or one refused by canDownloadCore, counts as success.
        var result = true
        if(asset.isValidAsset() && WidgetDownloader.canDownloadCore(asset)) {
            WidgetAssetCache.prepareWidgetDir(asset.clientStyleId)
            result = WidgetDownloader.downloadCore(asset.url, asset.ver, asset.clientStyleId)
        }
        setDownloadResult(result)
        finish()
    }
}
