/*
 * Coroutine body that shows the generic payment error message through the payment activity.
 */
package com.selsator.livewallpaper.component.pay

import com.selsator.livewallpaper.R
import kotlinx.coroutines.CoroutineScope

internal class ShowErrorToastSuspendLambda(private val activity: BlueSkyPaymentActivity) {
    suspend fun invoke(coroutineScope: CoroutineScope) {
        activity.showError(R.string.payment_error)
    }
}
