/*
 * Holds one purchase: its product ids, type, token, order id, raw JSON with its signature, and a
 * purchased flag that defaults to false. Equality and hashing cover all seven fields, so records
 * are equal only when every value matches.
 */
package billing.purchase

class PurchaseRecord(
        val productIds: MutableList<String>,
        val productType: String,
        val purchaseToken: String,
        val gpOrderId: String,
        val originalJson: String,
        val dataSignature: String,
        val isPurchased: Boolean = false) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PurchaseRecord) return false

        // List equality compares ids element by element in order, so the same ids in another order
        // make the records unequal.
        if (productIds != other.productIds) return false
        if (productType != other.productType) return false
        if (purchaseToken != other.purchaseToken) return false
        if (gpOrderId != other.gpOrderId) return false
        if (originalJson != other.originalJson) return false
        if (dataSignature != other.dataSignature) return false
        if (isPurchased != other.isPurchased) return false

        return true
    }

    override fun hashCode(): Int {
        var result = productIds.hashCode()
        result = 31 * result + productType.hashCode()
        result = 31 * result + purchaseToken.hashCode()
        result = 31 * result + gpOrderId.hashCode()
        result = 31 * result + originalJson.hashCode()
        result = 31 * result + dataSignature.hashCode()
        result = 31 * result + (if (isPurchased) 1 else 0)
        return result
    }

    override fun toString(): String {
        // Builds the id part by appending each id followed by a comma; an empty list gives an
        // empty string here.
        var joinProductIds = ""
        for (it in productIds) {
            joinProductIds += "$it,"
        }
        return "$joinProductIds,$productType,$productType,$purchaseToken,$gpOrderId,$originalJson,$dataSignature,$isPurchased"
    }
}
