package app.nodes

import kotlinx.coroutines.CoroutineDispatcher
import core.Copyable

/**
 * Abstract class that combines [CoroutineDispatcher] and [Copyable] for nodes that can be copied
 */
abstract class AbstractCopyableNode : CoroutineDispatcher(), Copyable {
    /**
     * Narrows the return type so a copied node needs no cast.
     */
    abstract override fun copy(): AbstractCopyableNode
}
