/*
 * Downloads a URL over HttpURLConnection to a file path and reports the outcome as a Boolean.
 * downloadZipAsync runs the blocking download inside a task on GlobalCoroutineScope and suspends
 * until that task completes the job. It then returns the result that the task wrote. Any exception
 * inside downloadZip produces false.
 */
package com.selsator.livewallpaper.common.net

import coroutines.GlobalCoroutineScope
import coroutines.createJob
import coroutines.launchTask
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object ZipDownloader {

    suspend fun downloadZipAsync(urlString: String, destinationPath: String): Boolean {
        val job = createJob()
        var result = false
        // 在后台协程中下载，并等待下载结束
        GlobalCoroutineScope.launchTask {
            result = downloadZip(urlString, destinationPath)
            job.complete()
        }
        // join returns only after complete() has run inside the task, so result has already been
        // written when it is read.
        job.join()
        return result
    }

    private fun downloadZip(urlString: String, destinationPath: String): Boolean {
        var inputStream: BufferedInputStream? = null
        var outputStream: FileOutputStream? = null

        try {
            val url = URL(urlString)
            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.connect()
            // Any status other than 200, such as 404 or 206, returns false before the file is
            // created.
            if (urlConnection.responseCode != HttpURLConnection.HTTP_OK) {
                urlConnection.disconnect()
                return false
            }

            // Missing parent directories are created first. An existing file is truncated and
            // overwritten by the FileOutputStream below.
            val file = File(destinationPath)
            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.createNewFile()
            }

            if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = BufferedInputStream(urlConnection.inputStream)
                outputStream = FileOutputStream(destinationPath)

                val buffer = ByteArray(1024)
                var bytesRead: Int
                // Copies the data in 1024-byte chunks. read returns -1 at the end of the stream,
                // and bytesRead limits each write to the bytes actually read.
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                }
                outputStream.flush()
                outputStream.close()
                inputStream.close()
            }

            urlConnection.disconnect()
            return true
        } catch (e: Exception) {
            // 下载失败，返回 false
        } finally {
            // This runs on every path, including after an exception during the copy. Closing
            // streams that were already closed here has no effect.
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // This is reached only when an exception was caught.
        return false
    }
}
