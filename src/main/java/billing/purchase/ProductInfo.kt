/*
 * Describes one product with its local price, coin fields and an optional base plan price, which
 * is a var and can be set after construction. getPrice prefers the base plan price when one is
 * present. Equality, hashing and the comma-joined text cover every field, so two instances match
 * only when every value, including the nested base plan price, matches.
 */
package billing.purchase

class ProductInfo(
        val productId: String,
        val productType: String,
        val localPrice: String,
        val localCoinSymbol: String,
        val localCoinName: String,
        val localCoinAmount: Long,
        var basePlanPrice: BasePlanPrice?
) {
    /**
     * With basePlanPrice set, its price wins and localPrice is ignored; with null, localPrice is
     * returned.
     */
    fun getPrice(): String {
        basePlanPrice?.let {
            return it.price
        }
        return localPrice
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductInfo) return false

        if (productId != other.productId) return false
        if (productType != other.productType) return false
        if (localPrice != other.localPrice) return false
        if (localCoinSymbol != other.localCoinSymbol) return false
        if (localCoinName != other.localCoinName) return false
        if (localCoinAmount != other.localCoinAmount) return false
        if (basePlanPrice != other.basePlanPrice) return false

        return true
    }

    override fun hashCode(): Int {
        var result = productId.hashCode()
        result = 31 * result + productType.hashCode()
        result = 31 * result + localPrice.hashCode()
        result = 31 * result + localCoinSymbol.hashCode()
        result = 31 * result + localCoinName.hashCode()
        result = 31 * result + localCoinAmount.hashCode()
        // A null base plan contributes 0, so the hash stays defined when no plan is set.
        result = 31 * result + (basePlanPrice?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "$productId,$productType,$productType,$localPrice,$localCoinSymbol,$localCoinName,$localCoinAmount,basePlanPrice=$basePlanPrice"
    }
}
