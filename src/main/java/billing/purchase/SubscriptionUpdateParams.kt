/*
 * Carries a product id and type plus five optional string settings, each defaulting to an empty
 * string. Equality, hashing and the comma-joined text use all seven fields, so two instances that
 * differ only in one defaulted value are not equal.
 */
package billing.purchase

class SubscriptionUpdateParams(
        val productId: String,
        val productType: String,
        val externAccountId: String = "",
        val externProfileId: String = "",
        val subsChangeType: String = "",
        val prorationMode: String = "",
        val offerTag: String = ""
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubscriptionUpdateParams) return false

        if (productId != other.productId) return false
        if (productType != other.productType) return false
        if (externAccountId != other.externAccountId) return false
        if (externProfileId != other.externProfileId) return false
        if (subsChangeType != other.subsChangeType) return false
        if (prorationMode != other.prorationMode) return false
        if (offerTag != other.offerTag) return false

        return true
    }

    /**
     * Starts from productId's hash and folds in each later field as 31 times the running result
     * plus that field's hash, so swapping two field values changes the result.
     */
    override fun hashCode(): Int {
        var result = productId.hashCode()
        result = 31 * result + productType.hashCode()
        result = 31 * result + externAccountId.hashCode()
        result = 31 * result + externProfileId.hashCode()
        result = 31 * result + subsChangeType.hashCode()
        result = 31 * result + prorationMode.hashCode()
        result = 31 * result + offerTag.hashCode()
        return result
    }

    override fun toString(): String {
        return "$productId,$productType,$externAccountId,$externProfileId,$subsChangeType,$prorationMode,$offerTag"
    }
}
