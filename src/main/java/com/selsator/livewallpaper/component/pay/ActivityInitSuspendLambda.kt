/*
 * Coroutine body that asks the payment activity to load its payment settings for display.
 */
package com.selsator.livewallpaper.component.pay

import kotlinx.coroutines.CoroutineScope

internal class ActivityInitSuspendLambda(private val activity: BlueSkyPaymentActivity) {
    suspend fun invoke(coroutineScope: CoroutineScope) {
        activity.loadPaySettingsByShow()
    }
}
