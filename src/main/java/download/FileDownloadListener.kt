/*
 * Each callback carries the save path, so one listener can tell several downloads apart.
 */
package download

/**
 * Outcome and progress of one file download; filePath is where the file is saved.
 */
interface FileDownloadListener {
    fun onSuccess(filePath: String, tag: String?)
    fun onFailure(filePath: String, msg: String?)
    fun onProgress(filePath: String, progress: Int)
}
