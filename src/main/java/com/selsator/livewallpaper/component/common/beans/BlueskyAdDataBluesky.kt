/*
 * Holds one native ad and the view that renders it as a list item, typed as either a horizontal or
 * a regular ad item. attachNativeAdObject replaces any previous ad through destroy and marks the
 * item fresh until the ad reports being shown. After that, isShouldRefresh asks for a new ad.
 */
package com.selsator.livewallpaper.component.common.beans

import android.view.View
import android.view.ViewGroup
import app.ads.AdListener2
import com.selsator.livewallpaper.adsdk.model.AdObject
import com.selsator.livewallpaper.adsdk.model.NativeAdObject

class BlueskyAdDataBluesky(val adLoadShowScene: String, val placeId: String, val isHorizontal: Boolean) : BlueskyCommonData(if (isHorizontal) HORIZONTAL_AD_TYPE else AD_CONTENT_TYPE) {
    private var mAdView: View? = null
    private var mNativeAdObject: NativeAdObject? = null
    private var shouldRefresh = true

    fun attachNativeAdObject(nativeAdObject: NativeAdObject) {
        if (mNativeAdObject == nativeAdObject){
            return
        }
        // Re-attaching the same object is a no-op; otherwise destroy clears the old ad's listeners
        // and detaches the old view before the new ad is stored.
        destroy()
        mNativeAdObject = nativeAdObject
        shouldRefresh = false
        nativeAdObject.addListener(object : AdListener2{
            override fun onAdShown(adObject: AdObject) {
                shouldRefresh = true
            }
        })
    }

    fun bindAdView(adView: View) {
        mAdView = adView
    }

    fun destroy() {
        mNativeAdObject?.clearListeners()
        mNativeAdObject = null
        (mAdView?.parent as? ViewGroup)?.removeView(mAdView)
        mAdView = null
        shouldRefresh = true
    }

    fun getAdView() : View? {
        return mAdView
    }

    fun getNativeAdObject() : NativeAdObject? {
        return mNativeAdObject
    }


    fun isShouldRefresh() = !validate() || shouldRefresh

    fun validate(): Boolean {
        return mNativeAdObject != null
    }

}
