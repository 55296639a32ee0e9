/*
 * Small predicates over billing response codes, used to decide success, tolerance and retry.
 */
package billing.purchase

import com.android.billingclient.api.BillingClient

/**
 * Reading of BillingClient response codes. Codes outside the known set read as ERROR (6).
 */
object PurchaseUtils {
    // SERVICE_TIMEOUT, FEATURE_NOT_SUPPORTED, SERVICE_DISCONNECTED, OK, USER_CANCELED,
    // SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE, ITEM_UNAVAILABLE, DEVELOPER_ERROR, ERROR,
    // ITEM_ALREADY_OWNED, ITEM_NOT_OWNED, NETWORK_ERROR
    private val known = setOf(-3, -2, -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 12)
    /**
     * Timeout, disconnect, unavailable service, generic error and network error; e.g. -1 is
     * retryable, while 1 (user canceled) is not.
     */
    private val retryable = setOf(-3, -1, 2, 6, 12)

    /**
     * An unknown code such as 9 becomes 6.
     */
    fun mapResponseCode(code: Int): Int = if (code in known) code else 6

    fun isOk(code: Int): Boolean = code == BillingClient.BillingResponseCode.OK

    /** An item the user owns already is no failure for acknowledging or consuming it. */
    fun isAcceptable(code: Int): Boolean = code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED

    fun isRetryable(code: Int): Boolean = code in retryable
}
