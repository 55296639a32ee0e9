/*
 * Fetches the common asset once per loader instance, then hands it to WidgetPreloader to download
 * its zip.
 */
package widget.preload

import app.theme.ThemeCompositeRepository
import com.selsator.livewallpaper.component.theme.data.BlueskyAsset

/**
 * The widgets' common asset: its description from the server (kept once fetched), and its zip
 * of shared resources.
 */
class WidgetAssetLoader {
    private var asset: BlueskyAsset? = null
    private val preloader = WidgetPreloader()

    /**
     * A null fetch is not cached, so the next call fetches again.
     */
    suspend fun loadWidgetAsset(): BlueskyAsset? =
        asset ?: ThemeCompositeRepository.fetchCommonAsset().also { asset = it }

    /** True when the common zip is downloaded and cached. */
    suspend fun loadCommonZipAsset(): Boolean = preloader.preloadAssetIfNeeded(loadWidgetAsset())

    suspend fun loadCommonAssets(): Boolean = loadCommonZipAsset()
}
