/*
 * Maps a ScaleType onto Glide request options by mutating them in place; other values leave them
 * unchanged.
 */
package image

import com.selsator.livewallpaper.common.imageloader.ScaleType
import com.bumptech.glide.request.RequestOptions

fun RequestOptions.applyScaleType(scaleType: ScaleType): RequestOptions {
    if (scaleType == ScaleType.CENTER_CROP) {
        centerCrop()
    } else if (scaleType == ScaleType.FIT_CENTER) {
        fitCenter()
    }
    return this
}
