package app.download

import app.widget3.WidgetAssetCache
import app.widget3.WidgetDownloader

/**
 * Fetches one style file for a scene, and concurrent callers wait on the fetch already running.
 */
class StyleDownloader :AbstractDownloader() {

    suspend fun startStyleDownload(assetName: String, scene: String, url: String) {
        val waitWhenDownloading = tryAcquire()
        if (waitWhenDownloading) {
            return
        }
        var result = true
        // The download is skipped, and counts as success, only when the asset is cached and the
        // scene's URL is unchanged.
        if(!(WidgetAssetCache.hasAsset(assetName) && !WidgetDownloader.isUrlChanged(scene, url))) {
            result = WidgetDownloader.downloadFileAndStore(url, scene, "common")
        }
        setDownloadResult(result)
        finish()
    }

}
