/*
 * Implementers must supply onAdLoaded and onAdFailed; onAdShowed defaults to doing nothing, so
 * overriding it is optional.
 */
package ads.cache

/**
 * Result of AdManager.prepareAndShowAd: onAdLoaded comes when the shown ad closes, with true if its
 * reward was earned; onAdFailed when no ad could be shown.
 */
interface AdLoadCallback {
    fun onAdLoaded(isAdClicked: Boolean)
    fun onAdShowed() {}
    fun onAdFailed(errorCode: Int)
}
