/*
 * Inherits everything from ThreePhotoFeatureLayout and overrides only getLayoutId, so only the
 * inflated layout differs.
 */
package app.photopanel

import android.content.Context
import com.selsator.livewallpaper.R

open class PhotoSingleWidget(context: Context, tag: String) :
    ThreePhotoFeatureLayout(context, tag) {
    override fun getLayoutId(): Int {
        return R.layout.layoutId2131558518
    }
}
