/*
 * copy is typed to return the interface, not the implementing class.
 */
package core

/** An object that can make a copy of itself. */
interface Copyable {
    fun copy(): Copyable
}
