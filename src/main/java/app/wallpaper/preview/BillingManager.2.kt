package app.wallpaper.preview

import android.app.Activity
import billing.purchase.ProductInfo
import com.selsator.livewallpaper.component.pay.billing.PurchaseStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import renrodex.LocalKV

/**
 * 谷歌支付
 */
object BillingManager {
    /**
     * Caches every product detail seen by ProductQueryCallback, keyed by productId; access is
     * synchronized on this map.
     */
    private val TAG = "preview-Ima"
    private val tag = mutableMapOf<String, ProductInfo>()

    // Forces one missed-purchase check even when the stored counter is used up
    private var canPay = false

    class ProductQueryCallback(
        private val callback: (PurchaseStatus, ProductInfo?) -> Unit
    ) : (ProductInfo?, PurchaseStatus) -> Unit {

        /**
         * Caches a non-null detail before forwarding, so the map holds it before the callback
         * runs.
         */
        override fun invoke(detail: ProductInfo?, state: PurchaseStatus) {
            detail?.let {
                synchronized(tag) { tag[it.productId] = it }
            }
            StringBuilder().append("queryProductFromGp queryProduct state=").append(state).append(",detail=").append(detail)
            callback(state, detail)
        }
    }

    class CompleteOnElementCallback(
        private val elementRef: Ref.ObjectRef<ProductInfo?>,
        private val deferred: CompletableJob
    ) : (PurchaseStatus, ProductInfo?) -> Unit {
        /**
         * Status is ignored; only the element is stored, and the job completes even when it is
         * null.
         */
        override fun invoke(status: PurchaseStatus, element: ProductInfo?) {
            elementRef.element = element
            deferred.complete()
        }
    }

    fun checkMissedPurchases(activity: Activity? = null) {
    }

    class MissedPurchaseCheckTask : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // With count 0 and canPay set, the check still runs once and stores -1.
            val count = LocalKV.getLong("should_check_miss_purchase_count", 0L)
            if (count <= 0 && !canPay) {
                return
            }
            // Cleared before the check so the forced run happens only once.
            canPay = false
            LocalKV.putLong("should_check_miss_purchase_count", count - 1)
            checkMissedPurchases()
        }
    }
}
