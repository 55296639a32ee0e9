/*
 * Downloads widget zip assets ahead of use and keeps one AssetDownloader per client style id for
 * reuse across calls. preloadWidgetZipAssets passes each asset of a detail through
 * preloadAssetIfNeeded, one after another, and succeeds only if all of them do; a null or empty
 * list counts as success. An asset succeeds when its loader reports a true result and
 * WidgetAssetCache holds it. Otherwise that style's version is reset in WidgetDownloader.
 */
package widget.preload

import app.download.AssetDownloader
import app.widget3.WidgetAssetCache
import app.widget3.WidgetDownloader
import com.selsator.livewallpaper.component.theme.data.BlueskyAsset
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail

/**
 * Preloads widget zip assets per client style.
 */
class WidgetPreloader() : PreloadBase() {
    /**
     * Asset loaders keyed by client style id
     */
    private val loadersByStyle: MutableMap<String, AssetDownloader> = HashMap()

    /**
     * Preload a widget zip asset
     */
    suspend fun preloadWidgetZipAsset(asset: BlueskyAsset) : AssetDownloader {
        // Lookup and insert happen under one lock, so concurrent calls for the same style reuse a
        // single loader.
        val loader = synchronized(loadersByStyle) {
            loadersByStyle[asset.clientStyleId]
                ?: AssetDownloader().apply { loadersByStyle[asset.clientStyleId] = this }
        }
        loader.startDownload(asset)
        val downloadResult = loader.getDownloadResult()

        "preloadWidgetZipAsset result=$downloadResult clientStyleId=${asset.clientStyleId}"
        return loader
    }

    /**
     * Preload widget assets if necessary
     *
     * return true if all preload success, false if failed
     */
    suspend fun preloadWidgetZipAssets(detail: BlueskyDetail) : Boolean {
        if(detail.assets.isNullOrEmpty()) {
            return true
        }
        val results = detail.assets.map { asset ->
            preloadAssetIfNeeded(asset)
        }.toList()
        // Results are combined only after every asset has been attempted, so one failure does not
        // stop the rest.
        var finalResult = true;
        results.forEach { r ->
            if(!r) {
                finalResult = false
            }
        }

        "loadWidgetZipAssetIfNeed result=${finalResult}"
        return finalResult
    }

    suspend fun preloadAssetIfNeeded(blueskyAsset: BlueskyAsset?) : Boolean {
        if (shouldSkipAsset(blueskyAsset)) {
            return false
        }
        val zipAssetLoader = preloadWidgetZipAsset(blueskyAsset!!)
        val downloadResult = zipAssetLoader.getDownloadResult()
        if (downloadResult && WidgetAssetCache.hasAssetFor(blueskyAsset)) {
            return true
        } else {
            WidgetDownloader.resetVersion(blueskyAsset.clientStyleId)
        }
        return false
    }

    companion object {
        val TAG: String = WidgetPreloader::class.java.simpleName
    }
}
