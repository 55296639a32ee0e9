// Stand-in for the Tenjin attribution SDK (no Tenjin service here): its calls change nothing, and
// the attribution callback answers with no attribution (an empty map).
package com.tenjin.android

import android.content.Context

class TenjinSDK private constructor() {

    /** Nothing to report to. */
    fun connect() {}

    fun eventWithNameAndValue(name: String, value: Int) {}

    fun transaction(productName: String, currencyCode: String?, quantity: Int, unitPrice: Double, purchaseData: String, dataSignature: String) {}

    /** Answers at once with no attribution. */
    fun getAttributionInfo(callback: (Map<String, String?>) -> Unit) {
        callback(emptyMap())
    }

    companion object {
        private val instance = TenjinSDK()

        /**
         * Ignores context and apiKey; the SDK sends the key with its requests.
         */
        @JvmStatic
        fun getInstance(context: Context, apiKey: String) = instance
    }
}
