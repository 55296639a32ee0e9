/*
 * Callbacks for a download's chunks, progress, failure and completion; failure and completion both
 * report the total byte count.
 */
package dranotia

import java.io.File

/** Progress of a file download, as FileDownloader reports it. */
interface ByteListener {
    /** A chunk of bytes; [srcId] is the offset of the chunk in the file. */
    fun onData(bytes: ByteArray, srcId: Long)

    fun onProgress(progress: Int)

    fun onError(e: Exception?, totalByte: Long, message: String?)

    fun onComplete(saveFile: File?, totalByte: Long)
}
