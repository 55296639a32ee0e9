/*
 * Pairs a price string with a numeric amount; instances are equal only when both fields match, and
 * print as "price,amount".
 */
package billing.purchase

class BasePlanPrice(
    val price: String,
    val priceAmount: Long
)  {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BasePlanPrice) return false

        if (price != other.price) return false
        if (priceAmount != other.priceAmount) return false

        return true
    }

    /**
     * Folds in priceAmount as 31 times price's hash plus its own, so equal objects always hash
     * equally.
     */
    override fun hashCode(): Int {
        var result = price.hashCode()
        result = 31 * result + priceAmount.hashCode()
        return result
    }

    override fun toString(): String {
        return "$price,$priceAmount"
    }
}
