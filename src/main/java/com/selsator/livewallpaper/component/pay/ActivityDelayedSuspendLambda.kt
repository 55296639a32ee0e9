/*
 * Wraps a coroutine body that starts a purchase on the given payment activity.
 */
package com.selsator.livewallpaper.component.pay

import kotlinx.coroutines.CoroutineScope

internal class ActivityDelayedSuspendLambda(private val activity: BlueSkyPaymentActivity) {
    suspend fun invoke(coroutineScope: CoroutineScope) {
        activity.doPurchase()
    }
}
