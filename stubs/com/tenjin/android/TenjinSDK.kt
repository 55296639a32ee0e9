// Stand-in for the Tenjin attribution SDK (no Tenjin service here): its calls change nothing, and
// the attribution callback answers with no attribution (an empty map).
package com.tenjin.android

import android.content.Context

class TenjinSDK private constructor() {

    /** Called as the session connect; nothing to report to. */
    fun d427if() {}

    fun eventWithNameAndValue(name: String, value: Int) {}

    fun transaction(productName: String, currencyCode: String?, quantity: Int, unitPrice: Double, purchaseData: String, dataSignature: String) {}

    /** Called as the attribution query: answers at once with no attribution. */
    fun mgvz4r(callback: (Map<String, String?>) -> Unit) {
        callback(emptyMap())
    }

    companion object {
        private val instance = TenjinSDK()

        @JvmStatic
        fun getInstance(context: Context, apiKey: String) = instance
    }
}
