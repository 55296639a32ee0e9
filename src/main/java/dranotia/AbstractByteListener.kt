package dranotia

abstract class AbstractByteListener: ByteListener {
    /**
     * This no-op onData lets subclasses leave it unimplemented.
     */
    override fun onData(bytes: ByteArray, srcId: Long){}
}
