/*
 * Downloads a URL to a file path through one shared OkHttp client and reports to an optional
 * ByteListener. download builds the request, enqueues it asynchronously and returns at once. The
 * callback then runs on an OkHttp thread. A non-200 status, a transport failure or an exception
 * while writing each ends in onError. A successful body is streamed to disk in 1 KB chunks, with
 * onData, onProgress and a final onComplete.
 */
package com.selsator.livewallpaper.utils

import dranotia.ByteListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 下载器
 */
class FileDownloader {

    companion object {
        /**
         * Built on first use under a lock and shared by every FileDownloader instance; the
         * timeouts are in seconds, so 5000 is more than an hour.
         */
        private val httpClientLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.SECONDS)
                .readTimeout(5000, TimeUnit.SECONDS)
                .build()
        }

        private val httpClient: OkHttpClient
            get() = httpClientLazy.value
    }

    /**
     * Creates the whole directory chain; if mkdirs fails, a plain file with that path is created
     * instead.
     */
    private fun String.createDirectories() {
        val dir = File(this)
        if (!dir.exists()) {
            val makeSuccess = dir.mkdirs()
            if (!makeSuccess) {
                dir.createNewFile()
            }
        }
    }

    fun download(url: String, saveFile: String, listener: ByteListener?) {
        // A malformed URL makes the builder throw; the listener then gets onError with -1, and the
        // method returns without sending a request.
        val request = try {
            Request.Builder()
                .addHeader("Connection", "Keep-Alive")
                .addHeader("Accept-Encoding", "identity")
                .url(url)
                .build()
        } catch (e: Exception) {
            "download: url=$url, e=$e"
            e.printStackTrace()
            listener?.onError(e, -1, e.message)
            null
        } ?: return

        val response = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener?.onError(e, -1, "onFailure => ERROR:${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                // Only 200 is accepted, so any other code, including other 2xx values, is reported
                // through onError with 0 bytes.
                if (response.code != 200) {
                    "onResponse: code= " + response.code
                    listener?.onError(
                        Exception(response.message),
                        0L,
                        "onResponse => CODE:${response.code}"
                    )
                    return
                }
                // The parent directory is created before the output stream is opened, because
                // FileOutputStream needs it to exist.
                File(saveFile).parent?.createDirectories()
                val saveFile = File(saveFile)
                var sum = 0L
                try {
                    response.body!!.byteStream()
                        .use { byte ->
                            FileOutputStream(saveFile).use { fos ->
                                val buffer = ByteArray(1024)
                                var len = 0
                                val total = response.body!!.contentLength()
                                var previous = -1
                                while ((byte.read(buffer).also { len = it }) != -1) {
                                    // onData gets the whole buffer and the byte count from before
                                    // this chunk, so only the first len bytes are new; the same
                                    // buffer is reused on the next read.
                                    listener?.onData(buffer, sum)
                                    fos.write(buffer, 0, len)
                                    sum += len.toLong()
                                    // Percent of contentLength: 512000 of 1024000 bytes gives 50.
                                    // Comparing with previous means onProgress fires only when the
                                    // integer value changes.
                                    val progress = (sum * 100.0f / total).toInt()
                                    if (listener != null && previous != progress) {
                                        listener.onProgress(progress.toInt())
                                        previous = progress
                                    }
                                }
                                fos.flush()
                                listener?.onComplete(saveFile, sum)
                            }
                        }
                } catch (e: Exception) {
                    // sum tells the listener how many bytes were written before the failure.
                    listener?.onError(e, sum, "onResponse => ERROR:${e.message}")
                }
            }
        }
        try {
            httpClient.newCall(request).enqueue(response)
        } catch (e: OutOfMemoryError) {
            ThreadUtils.launchInBackground {
                Runtime.getRuntime().gc()
            }
            "download: url=$url, e=$e"
            listener?.onError(Exception(e.message), -1, e.message)
        }
    }
}
