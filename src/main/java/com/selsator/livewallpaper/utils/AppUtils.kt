/*
 * Holds one application context for the whole process and caches facts that do not change while it
 * runs: install time, package info, process name and process-name suffix. Each value is kept in a
 * companion-object field, so it is looked up once per process. A context must be supplied through
 * attachContext or init before getContext, appContext, requireAppContext or getAppContext is used.
 * The process name is found by Application.getProcessName on API 28 and later, otherwise by
 * reflection into ActivityThread, and last by scanning ActivityManager's running processes.
 * getProcessSuffix and isMainProcess both build on that result.
 */
package com.selsator.livewallpaper.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import java.util.Calendar
import java.util.Locale
import dranotia.CalendarUtil
import renrodex.LocalKV

abstract class AppUtils {
    companion object {

        /**
         * Set only by attachContext or init. getContext reads it with !!, so any context accessor
         * throws NullPointerException if neither has been called yet.
         */
        private var appContextRef: Context? = null

        val appContext: Context
            /**
             * The property getter would otherwise compile to getAppContext(), which clashes on the
             * JVM with the getAppContext() function below.
             */
            @JvmName("appContextValue") get() = getContext()

        private var packageInfo: PackageInfo? = null

        /**
         * Null means the install time has not yet been loaded in this process.
         */
        private var installTime: Long? = null

        private val manufacturer: String = Build.MANUFACTURER.lowercase(Locale.ROOT)

        fun attachContext(baseContext: Context) {
            appContextRef = baseContext
        }

        /**
         * Both timestamps go through the same CalendarUtil adjustment before daysBetween, so they
         * are compared on the same basis. If no install time is stored yet, this first call
         * records the present moment.
         */
        fun getInstallDays(): Int {
            val present = CalendarUtil.adjustForTimeZone(getInstallTime())
            val future = CalendarUtil.adjustForTimeZone(System.currentTimeMillis())
            val days = CalendarUtil.daysBetween(present, future)
            return days
        }

        fun getInstallTime(): Long {
            if (installTime != null) {
                return installTime!!
            }
            // A stored value of 0 or less, which is also the default for a missing key, counts as
            // absent. The current time is then written back, so the first caller on a fresh
            // install defines the install moment.
            var time = LocalKV.getLong("key_install_time", 0L)
            if (time <= 0L) {
                time = Calendar.getInstance().timeInMillis
                LocalKV.putLong("key_install_time", time)
            }
            installTime = time
            return time
        }

        fun getPackageInfo(context: Context): PackageInfo {
            if (packageInfo != null) {
                return packageInfo!!
            }
            // Failures are swallowed and packageInfo stays null, so the next call tries again.
            // This call returns an empty PackageInfo, whose null versionName getVersionName turns
            // into "".
            try {
                packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            } catch (e: Exception) {
            }
            return packageInfo ?: PackageInfo()
        }


        fun getVersionCode(context: Context): Int {
            return 100000013
        }

        fun getVersionName(context: Context): String {
            return getPackageInfo(context).versionName ?: ""
        }


        fun getContext(): Context {
            return appContextRef!!
        }

        fun requireAppContext(): Context = getContext()

        fun getAppContext(): Context = getContext()

        /**
         * Unlike attachContext, this keeps the first context it receives and ignores any later
         * one.
         */
        fun init(baseContext: Context) {
            if (appContextRef == null)
                appContextRef = baseContext
        }

        /**
         * The drawable is stretched to exactly width by height. The return type is nullable, but
         * the code always returns the new bitmap.
         */
        fun drawableToBitmap(drawable: Drawable, width: Int, height: Int): Bitmap? {
            val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }

        /**
         * Cache used by resolveProcessName. getCurrentProcessName declares a local of the same
         * name, so that method never writes here.
         */
        private var processName: String? = null

        /**
         * Reflection fallback that calls the static ActivityThread.currentProcessName. Any
         * Throwable is printed and yields null.
         */
        fun getCurrentProcessName(): String? {
            var processName: String? = null
            try {
                // java ActivityThread.currentProcessName = 进程名
                @SuppressLint("PrivateApi") val clazzActivityThread =
                    Class.forName("android.app.ActivityThread", false, Application::class.java.classLoader)
                val methodcurrentProcessName = clazzActivityThread.getDeclaredMethod("currentProcessName")
                methodcurrentProcessName.isAccessible = true
                val processNameObj = methodcurrentProcessName.invoke(null)
                if (processNameObj is String) {
                    processName = processNameObj
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return processName
        }

        fun resolveProcessName(context: Context): String? {
            // An empty cached string does not count as cached, so resolution runs again.
            if (processName.isNullOrEmpty().not()) {
                return processName
            }

            // Android 9.0 及以上可以通过 Api 直接获取当前进程名
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and later, the result is cached and returned even if it is null, and
                // the other fallbacks are skipped.
                processName = Application.getProcessName()
                return processName
            }

            getCurrentProcessName()?.let {
                processName = it
                return it
            }

            // 通过AMS获取当前进程名
            var pid = android.os.Process.myPid()
            var mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            mActivityManager.runningAppProcesses?.forEach {
                if (it.pid == pid) {
                    processName = it.processName
                    return it.processName
                }
            }

            return null
        }

        /**
         * Null until a process name resolves. Once set, it is never recomputed.
         */
        private var processSuffix: String? = null

        fun getProcessSuffix(context: Context): String? {
            if (null != processSuffix) {
                return processSuffix
            }

            resolveProcessName(context)?.let {
                // The greedy pattern keeps only the text after the last colon. For example,
                // "com.selsator.livewallpaper:wallpaper" becomes "wallpaper". A name without a
                // colon does not match and is kept whole.
                processSuffix = it.replace(".*:(.*)".toRegex(), "$1")
                return processSuffix
            }
            return null
        }

        fun isMainProcess(context: Context): Boolean {
            // A secondary process name carries a ":suffix", so it is not equal to the package
            // name. A null name also gives false.
            return resolveProcessName(context) == context.packageName
        }
    }

}
