package app.download

import app.widget3.WidgetAssetCache
import app.widget3.WidgetDownloader
import com.selsator.livewallpaper.component.theme.data.BlueskyAsset

/**
 * Refreshes the "common" core asset, and concurrent callers wait on the same run.
 */
class ThemeDownloader :AbstractDownloader() {

    suspend fun startDownload(asset: BlueskyAsset) {
        val waitWhenDownloading = tryAcquire()
        if (waitWhenDownloading) {
            return
        }

        if (asset.isValidAsset() && WidgetDownloader.canDownloadCore(asset)) {
            // The cache is cleared before downloading, and onAssetsLoaded runs whatever the
            // result.
            WidgetAssetCache.clearAll()
            val result = WidgetDownloader.downloadCore(asset.url, asset.ver, "common")
            setDownloadResult(result)
            WidgetAssetCache.onAssetsLoaded()
        } else {
            // When there is nothing to download, the result is success.
            setDownloadResult(true)
        }
        
        finish()
    }


    companion object {
        private val TAG = ThemeDownloader::class.java.simpleName
    }
}
