/*
 * UI task that advances the payment gallery's horizontal scroll by a fixed step on each run,
 * looping.
 */
package com.selsator.livewallpaper.component.pay

import dranotia.AdSessionState

internal class AutoScrollTask(private val step: Int, private val maxScroll: Int, private val activity: BlueSkyPaymentActivity) : AdSessionState.UiTask {
    private var offset: Int = 0

    override fun execute() {
        // Step 300 with max 700 gives 300, 600, 700, then 300 again.
        offset = (offset + step).coerceAtMost(maxScroll)
        activity.binding.galleryScroll.scrollTo(offset, 0)
        // Wrap back to the start after reaching the end.
        if (offset == maxScroll) offset = 0
    }
}
