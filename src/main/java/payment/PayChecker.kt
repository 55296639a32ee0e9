/*
 * Answers whether something is paid: an order by its settle status, or an item by its stored
 * unlock record.
 */
package payment

import records.UnlockRecords

/**
 * Reads of the paid state: the backend's order_settle_status of a finish answer, and items the
 * user has unlocked.
 */
object PayChecker {
    /** 1 is a settled (paid) order; any other status, 0 included, is not paid. */
    fun check(status: Int): Boolean = status == 1

    fun isPaid(id: Int, type: Int): Boolean = UnlockRecords.isUnlocked(id, type)
}
