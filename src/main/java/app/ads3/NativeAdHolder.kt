/*
 * Holds the views of one native ad layout: the container goes to AdContainerHolder, and the
 * NativeAdView and its body, call-to-action, icon, headline and media views become read-only
 * properties for later binding.
 */
package app.ads3

import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ads.AdContainerHolder
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView

class NativeAdHolder(
    adViewContainer: ViewGroup,
    nativeView: NativeAdView,
    adBodyView: TextView,
    adCallToActionView: Button,
    adAppIconView: ImageView,
    adHeadlineView: TextView,
    adMediaView: MediaView
) : AdContainerHolder(adViewContainer) {
    val nativeAdView: NativeAdView
    val appIconView: ImageView
    val callToActionView: Button
    val bodyView: TextView
    val mediaView: MediaView
    val headlineView: TextView

    /**
     * Assigns each constructor view to its matching property, except that the headline parameter
     * comes before the media parameter.
     */
    init {
        this.nativeAdView = nativeView
        this.bodyView = adBodyView
        this.callToActionView = adCallToActionView
        this.appIconView = adAppIconView
        this.headlineView = adHeadlineView
        this.mediaView = adMediaView
    }
}
