/*
 * Subclasses share this skip check before preloading; isInvalidAsset is called only on an asset
 * that is not null.
 */
package widget.preload

import com.selsator.livewallpaper.component.theme.data.BlueskyAsset

/**
 * Base of the widget preloaders: an asset that is null or not a valid zip asset is skipped.
 */
open class PreloadBase {
    fun shouldSkipAsset(asset: BlueskyAsset?): Boolean = asset == null || asset.isInvalidAsset()
}
