/*
 * Answers questions about the device: radios, SIM, memory, battery, storage, theme, architecture
 * and time of day. Most methods fetch a system service or configuration through AppUtils' context
 * on each call, so results are not cached. The one exception is isArmDevice, which stores its
 * answer in armCache after the first call. Several methods turn exceptions or missing services
 * into false.
 */
package com.selsator.livewallpaper.utils

import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.res.Configuration
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import dranotia.CalendarUtil
import java.util.Locale

/**
 * 获取系统信息
 */
abstract class SystemInfo {
    companion object {

        //判断wifi是否打开
        fun isWifiEnabled2(): Boolean {
            // Any exception while getting the service or reading its state gives false.
            return try {
                val wifiManager = AppUtils.getContext().applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager
                wifiManager.isWifiEnabled
            } catch (e: Exception) {
                false
            }
        }

        //判断是否有手机卡
        fun hasSimCard(): Boolean {
            val telephonyManager = AppUtils.getContext().applicationContext
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val result: Boolean
            // Only ABSENT and UNKNOWN count as no card, so every other SIM state gives true.
            when (telephonyManager.simState) {
                TelephonyManager.SIM_STATE_ABSENT -> {
                    result = false
                }

                TelephonyManager.SIM_STATE_UNKNOWN -> {
                    result = false
                }

                else -> result = true
            }

            return result
        }

        //获取硬件id
        fun getAndroidId(context: Context): String {
            return Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        }

        /** 获取手机品牌 */
        fun getBrand(): String {
            return Build.BRAND
        }

        /** 获取手机型号 */
        fun getModel(): String {
            return Build.MODEL
        }

        /** 获取系统版本号 */
        fun getReleaseVersion(): String {
            return Build.VERSION.RELEASE
        }

        /** 获取系统版本 */
        fun getSystemVersionLabel(): String {
            return "Android：${getReleaseVersion()}"
        }

        //判断GPS是否打开
        fun isGpsOn(): Boolean {
            val lm = AppUtils.getContext().getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            // The safe cast gives null if the service is not a LocationManager, and the method
            // then returns false.
            return lm?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
        }

        fun isDarkMode(): Boolean = (AppUtils.getContext().resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        /**
         * Because the check uses >=, both LARGE and XLARGE size classes count as large.
         */
        fun isLargeScreen(): Boolean = (AppUtils.getContext().resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

        fun isArm(): Boolean = isArmDevice()

        /** 18:00 to 6:00 */
        fun isNight(): Boolean = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY).let { it < 6 || it >= 18 }

        /** 设备信息：品牌 型号 */
        fun getDeviceInfo(): String = "${getBrand()} ${getModel()}"

        /** 内存占用百分比 */
        fun memoryPercent(): Int {
            val info = ActivityManager.MemoryInfo()
            (AppUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
            // The result is used memory as a whole percent, rounded down by integer division. For
            // example, 8 GB total and 2 GB available gives 75. A zero total gives 0 and avoids
            // division by zero.
            return if (info.totalMem > 0) ((info.totalMem - info.availMem) * 100 / info.totalMem).toInt() else 0
        }

        /**
         * Computed again on every read, so it reflects current memory use.
         */
        val summary: String
            get() = "${memoryPercent()}%"

        fun getDateText(): String = CalendarUtil.formatNow("yyyy/MM/dd")

        //判断蓝牙是否打开
        fun isBluetoothEnabled(): Boolean {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            // A device without Bluetooth has no default adapter, which gives false.
            return bluetoothAdapter?.isEnabled ?: false
        }

        //判断是否是飞行模式
        fun isAirplaneModeOn(): Boolean {
            val context = AppUtils.getContext().applicationContext
            // If the setting is missing, the default is 0, meaning off.
            return Settings.Global.getInt(
                context.contentResolver,
                Settings.Global.AIRPLANE_MODE_ON,
                0
            ) != 0
        }

        //判断数据流量是否打开
        fun isMobileDataEnabled(): Boolean {
            try {
                // With no SIM, the method returns false before trying reflection.
                if (!hasSimCard()) {
                    return false
                }
                val cm = AppUtils.getContext().applicationContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // getMobileDataEnabled is looked up and called by reflection. A missing method, an
                // access failure or a non-Boolean result is caught and gives false.
                val method =
                    ConnectivityManager::class.java.getDeclaredMethod("getMobileDataEnabled")
                method.isAccessible = true
                return method.invoke(cm) as Boolean
            } catch (e: Exception) {
                return false
            }
        }

        /**
         * Null means the architecture has not been checked yet. After the first call it keeps the
         * answer for the life of the process.
         */
        private var armCache: Boolean? = null

        //是否是arm架构的手机
        fun isArmDevice(): Boolean {
            if (armCache != null) return armCache!!
            try {
                val props = System.getProperties()
                // For example, "aarch64" becomes "AARCH64", which contains "AARCH", so the result
                // is true.
                val arch = props.getProperty("os.arch").uppercase(Locale.ROOT)
                armCache = arch.contains("ARM") || arch.contains("AARCH")
            } catch (e: Exception) {
                // If reading or parsing os.arch fails, the device is assumed to be ARM.
                armCache = true
            }
            return armCache!!
        }

        /** 获取剩余电量百分比 */
        fun getBatteryLevel(): Int {
            val bm = AppUtils.getContext().getSystemService(
                Context.BATTERY_SERVICE
            ) as BatteryManager
            // Gives the remaining charge as a percent.
            return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        }

        /** 可用存储空间（内部存储），单位：GB */
        fun getAvailableStorageGb(): Float {
            val storageBytes = 0L +
                    Environment.getDataDirectory().freeSpace
            // Divides by 2^30 bytes. For example, 32212254720 free bytes gives 30.0.
            return storageBytes / 1073741824f
        }
    }
}
