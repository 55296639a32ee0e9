/*
 * Lets only one caller per instance run a download while other callers wait and share its result.
 * The first caller of tryAcquire claims the busy flag and does the work. Later callers register a
 * CompletionListener and wait on join. The owner must store the outcome with setDownloadResult,
 * then call finish. finish clears the flag and passes the stored result to every registered
 * listener.
 */
package app.download

import tmu5kp4hro8.nswf17vu
import tmu5kp4hro8.vhrd86_2

abstract class AbstractDownloader {
    val listeners = ArrayList<DownloadListener>()
    private var downloading = false
    private var downloadResult = false

    interface DownloadListener {
        fun onStateChanged(isDownloadSuccess: Boolean)
    }

    fun addListener(listener: DownloadListener) {
        synchronized(listeners) {
            // Duplicate registrations are ignored, so each listener gets one callback per
            // notifyListeners call.
            if (listeners.indexOf(listener) == -1) {
                listeners.add(listener)
            }
        }
    }

    fun removeListener(listener: DownloadListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    fun getDownloadResult(): Boolean {
        return downloadResult
    }

    fun isDownloadSuccess(): Boolean {
        return downloadResult
    }

    fun setDownloadResult(isDownloadSuccess: Boolean) {
        downloadResult = isDownloadSuccess
    }

    fun notifyListeners() {
        val array: Array<DownloadListener>
        synchronized(listeners) {
            // The list is copied under the lock, so a callback can call removeListener without
            // changing the list during the loop.
            array = listeners.toTypedArray()
        }
        array.forEach {
            it.onStateChanged(downloadResult)
        }
    }

    // Returns true if a download was already running; in that case suspends until it finishes.
    suspend fun tryAcquire(): Boolean {
        val deferred = nswf17vu()
        val listener = CompletionListener(deferred)
        var waitResult = false
        synchronized(this) {
            if (downloading) {
                waitResult = true
                addListener(listener)
            } else {
                downloading = true
                // This clears the previous run's result, so it reads false until the owner stores
                // a new one.
                downloadResult = false
            }
        }
        if (waitResult) {
            deferred.join()
            removeListener(listener)
        }
        return waitResult
    }



    fun finish() {
        synchronized(this) {
            downloading = false
        }
        notifyListeners()
    }

    class CompletionListener(
        private val deferred: vhrd86_2
    ) : DownloadListener {
        override fun onStateChanged(isDownloadSuccess: Boolean) {
            deferred.complete()
        }
    }
}
