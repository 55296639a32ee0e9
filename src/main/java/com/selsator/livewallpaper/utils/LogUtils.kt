/*
 * Appends log lines to livewallpaper_log.txt in the app files dir when a LocalKV flag is on, and
 * can copy that file to Documents. The flag is read once per process through a lazy value.
 * setLogEnabled stores a new setting, but writeLog keeps using the first value it read until the
 * process restarts. The three public log methods all go to writeLog without marking a level, and
 * each write runs as a background task.
 */
package com.selsator.livewallpaper.utils

import android.annotation.SuppressLint
import android.os.Process
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import renrodex.LocalKV
import dranotia.FilesDirUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

object LogUtils {

    private val logEnabledLazy = lazy {
        LocalKV.getBoolean("is_log_enable", false)
    }

    /**
     * 日志是否开启了
     */
    val isLogEnabled: Boolean
        get() = logEnabledLazy.value

    fun exportLog() {
        // Runs on the IO dispatcher in a new scope, so the caller returns before the copy finishes
        // and only logcat reports how it went.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val logFile = File(FilesDirUtils.getFilesDirPath(AppUtils.getContext()), "livewallpaper_log.txt")
                if (logFile.exists()) {
                    val logPath = logFile.absolutePath
                    if (FileUtils.copyToDocuments(logPath)) {
                        Log.i("LogUtils", "export log success")
                    } else {
                        // Both failure branches throw, so the single catch below logs each of them
                        // as "export log failed".
                        throw Exception("copy to Documents dir failed")
                    }
                } else {
                    throw Exception("log file not exists")
                }
            } catch (e: Exception) {
                Log.i("LogUtils", "export log failed:${e.message}")
            }
        }
    }

    fun setLogEnabled(isEnable: Boolean) {
        LocalKV.putBoolean("is_log_enable", isEnable)
        Log.i("LogUtils", "is_log_enable change to $isEnable")
    }

    fun logDebug(tag: String?, msg: String, throwable: Throwable? = null) {
        writeLog(tag, msg, throwable)
    }

    fun logInfo(tag: String?, msg: String, throwable: Throwable? = null) {
        writeLog(tag, msg, throwable)
    }

    fun logWarning(tag: String?, msg: String, throwable: Throwable? = null) {
        writeLog(tag, msg, throwable)
    }

    @SuppressLint("SimpleDateFormat")
    private fun writeLog(tag: String?, msg: String, throwable: Throwable?) {
        // Checked on the calling thread; when logging is off, nothing is scheduled.
        if (isLogEnabled) {
            // 写入日志
            ThreadUtils.launchInBackground {
                try {
                    // 日志文件
                    val logFile = File(FilesDirUtils.getFilesDirPath(AppUtils.getContext()), "livewallpaper_log.txt")
                    // 创建文件
                    if (!logFile.exists()) {
                        logFile.createNewFile()
                    }
                    // 写入的内容
                    val pid = Process.myPid()
                    // A new formatter is made for each write; SimpleDateFormat is not thread-safe,
                    // so one shared across background tasks would need locking.
                    val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
                    val date = timeFormat.format(Date())
                    val msgBuilder = StringBuilder()
                    // Each line holds the pid, the time, the tag and the message, separated by
                    // spaces; a null tag is written as "null".
                    msgBuilder.append(pid)
                    msgBuilder.append(" ")
                    msgBuilder.append(date)
                    msgBuilder.append(" ")
                    msgBuilder.append(tag)
                    msgBuilder.append(" ")
                    msgBuilder.append(msg)
                    // The newline is followed by a space, so the next entry or the stack trace
                    // starts with a leading space.
                    msgBuilder.append("\n ")
                    if (throwable != null) {
                        msgBuilder.append(Log.getStackTraceString(throwable))
                    }

                    // appendText opens the file, appends in UTF-8 and closes it again on every
                    // write.
                    logFile.appendText(msgBuilder.toString())
                } catch (e: Exception) {
                    "saveLog failed:${e.message}"
                }
            }
        }
    }


}
