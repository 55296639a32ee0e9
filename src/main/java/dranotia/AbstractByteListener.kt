package dranotia

abstract class AbstractByteListener: ByteListener {
    /**
     * This no-op onBytes lets subclasses leave it unimplemented.
     */
    override fun onBytes(bytes: ByteArray, srcId: Long){}
}
