/*
 * Coroutine body run per product: it queries that product's price and bumps a shared success
 * counter. A call that finds the count equal to the product list size finishes the load.
 */
package com.selsator.livewallpaper.component.pay

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AllProductsQueryLambda(
    private val activity: BlueSkyPaymentActivity,
    private val settings: BlueskyPaySettings,
    private val atom: AtomicInteger,
    private val products: MutableList<BlueskyPaySettings>
) {
    suspend fun invoke(coroutineScope: CoroutineScope) {
        if (activity.queryProductPrice(settings)) {
            atom.incrementAndGet()
        }
        // Continue only once every product query has succeeded.
        if (atom.get() != products.size) return
        // Price views are updated on the main thread before the loaded callback runs.
        withContext(Dispatchers.Main) {
            activity.refreshPriceTexts()
        }
        BlueSkyPaymentActivity.onProductsLoaded(activity)
    }
}
