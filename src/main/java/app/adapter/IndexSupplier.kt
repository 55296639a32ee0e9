/*
 * A single-method source asked for the current tag id on demand.
 */
package app.adapter

/** Gives the id of the tag selected now; TagAdapter marks that tag's row. */
interface IndexSupplier {
    fun index(): Int
}
