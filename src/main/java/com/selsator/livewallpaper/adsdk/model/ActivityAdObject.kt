/*
 * Extends the ad load parameters with an optional listener whose createResult supplies an AdError2
 * on demand.
 */
package com.selsator.livewallpaper.adsdk.model

import android.app.Activity
import app.ads.AdError2
import app.ads.AdLoadParam

open class ActivityAdObject(activity: Activity, placeId: String, showScene: String) :
    AdLoadParam(
        activity, placeId, showScene) {

    interface Listener {
        fun createResult(): AdError2
    }

    var listener2: Listener? = null
}
