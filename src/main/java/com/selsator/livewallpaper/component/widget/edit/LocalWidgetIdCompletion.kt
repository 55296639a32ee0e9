/*
 * Captures a preview for the config's local widget id while the activity is alive, then completes
 * the given deferred.
 */
package com.selsator.livewallpaper.component.widget.edit

import tmu5kp4hro8.vhrd86_2

internal class LocalWidgetIdCompletion(
    private val activity: WidgetEditActivity,
    private val fragment: WidgetEditFragment,
    private val deferred: vhrd86_2
) {
    suspend fun awaitCompletion() {
        if (!activity.isDestroyed) {
            fragment.config?.local_widget_id?.let {
                activity.captureWidgetPreview(it)
            }
        }
        // Reached whether or not a capture ran, so a skipped preview still completes deferred.
        deferred.complete()
    }
}
