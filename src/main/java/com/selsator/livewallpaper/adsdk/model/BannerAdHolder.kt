/*
 * Carries a banner request: the activity load parameters plus the parent view that hosts the
 * banner, optional layout params and an optional AdSize.
 */
package com.selsator.livewallpaper.adsdk.model

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout

class BannerAdHolder(
    activity: Activity,
    placeId: String,
    loadShowScene: String,
    val parentView: ViewGroup,
    val layoutParams: FrameLayout.LayoutParams?,
    val adSize: BannerAdObject.AdSize?,
) : ActivityAdObject(activity, placeId, loadShowScene){
}
