/*
 * Checks whether runtime permissions are held and routes each request to one of four outcomes.
 * checkPermission combines the system grant state, the rationale flag and a per-permission boolean
 * kept by PermissionRequester to pick which PermissionCallback method fires. requestPermissions
 * narrows the list to ungranted entries, stores the result handler in pendingCallback and launches
 * BlueskyPermissionActivity; getCallback hands the stored handler back.
 */
package com.selsator.livewallpaper.component.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.selsator.livewallpaper.application.MainApplication
import app.model.PermissionHelper
import app.model.PermissionResultHandler

object PermissionManager {

    /**
     * This is a single shared slot: each requestPermissions or setCallback call overwrites it, so
     * getCallback only returns the most recent handler.
     */
    private var pendingCallback: PermissionResultHandler? = null

    interface PermissionCallback {

        fun onRequestPermission()
        fun onRationaleNeeded()
        fun onAllGranted()
        fun onShowSettings()
    }

    fun setCallback(callback: PermissionResultHandler?) {
        pendingCallback = callback
    }

    fun isGranted(result: Int): Boolean {
        return result == PackageManager.PERMISSION_GRANTED
    }

    fun shouldRequestNotificationPermission(context: Context): Boolean {
        // Below API 33 this is always false; on 33 and above it is true while POST_NOTIFICATIONS
        // is not granted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
    }

    fun isRuntimePermissionSupported(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    fun isPermissionGranted(context: Context, permission: String): Boolean {
        // Below API 23 every permission counts as granted.
        return !isRuntimePermissionSupported() || hasPermission(context, permission)
    }

    fun areNotificationsEnabled2(context: Context): Boolean {
        // On API 33 and above the answer is the POST_NOTIFICATIONS grant; on older levels it is
        // the app-wide switch reported by NotificationManagerCompat.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hasPermission(context, Manifest.permission.POST_NOTIFICATIONS)
        } else {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
    }

    // 用户之前拒绝过且未选择不再询问时返回true
    fun shouldShowRationale(activity: Activity?, permission: String): Boolean {
        return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(
            activity, permission
        )
    }

    fun hasPermission(context: Context, permission: String): Boolean {
        return isGranted(context.checkSelfPermission(permission))
    }

    fun checkPermission(activity: Activity, permission: String, listener: PermissionCallback) {
        val isGranted = isPermissionGranted(activity, permission)
        if (isGranted) {
            // 因为视为权限已经授予, 也就不继续申请了.
            listener.onAllGranted()
        } else {
            val shouldShowRationale = shouldShowRationale(activity, permission)
            if (shouldShowRationale) {
                listener.onRationaleNeeded()
            } else {
                // The stored flag defaults to true. The first pass without a rationale therefore
                // requests and writes false, and any later pass without a rationale goes to
                // onShowSettings.
                val isDenied = PermissionRequester.isPermissionDenied(permission)
                if (isDenied) {
                    PermissionRequester.recordPermissionState(permission, false)
                    listener.onRequestPermission()
                } else {
                    // 在新系统中, 拒绝 + 不再询问
                    listener.onShowSettings()
                }
            }
        }
    }

    /**
     * 检测和获取权限
     *
     * @param activity
     * @param permissions
     * @param resultCallBack
     * @param showRationale
     */
    fun requestPermissions(
        activity: Activity?,
        permissions: Array<String>,
        resultCallBack: PermissionResultHandler,
        showRationale: Boolean = true,
        guideToSettings: Boolean = false,
    ) {
        val deniedPermissions = getDeniedPermissions(permissions)
        val permissionInfoList = PermissionHelper.getPermissionInfos(deniedPermissions)
        // The handler is set before the launch, so it is already in the slot when
        // BlueskyPermissionActivity starts.
        pendingCallback = resultCallBack
        // A null activity throws NullPointerException here.
        BlueskyPermissionActivity.Launcher.launch(
            activity!!, permissionInfoList, showRationale, guideToSettings
        )
    }

    fun getDeniedPermissions(permissions: Array<String>): ArrayList<String> {
        val permissionObjectList = ArrayList<String>()
        for (permission in permissions) {
            // The check uses the application context, so the result does not depend on the caller.
            // The list keeps the input order and is empty when every permission is held.
            if (ContextCompat.checkSelfPermission(
                    MainApplication.getAppContext(), permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionObjectList.add(permission)
            }
        }
        return permissionObjectList
    }

    fun getCallback(): PermissionResultHandler? {
        return pendingCallback
    }

}
