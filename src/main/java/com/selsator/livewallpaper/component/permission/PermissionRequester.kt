/*
 * Drives the app's storage and notification permission flows on top of PermissionManager. Each
 * flow first asks PermissionManager.checkPermission which branch applies. It then either finishes
 * at once, requests through requestPermissions, which wraps plain lambdas in a
 * PermissionResultHandler, or shows a ConfirmDialog that may open the app settings page.
 * Per-permission flags live in a LocalKV store named download_wallpaper, and the notification flow
 * keeps its own daily, timestamp and denial-count keys to limit how often it prompts.
 * launchPermissionCheck starts the notification flow inside ThreadUtils.backgroundScope.
 */
package com.selsator.livewallpaper.component.permission

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.ThreadUtils
import com.safedk.android.utils.Logger
import app.events.EventLogger
import kotlinx.coroutines.launch
import app.model.ConfirmDialog
import app.model.PermissionResultHandler
import valrovio.PermissionReporter
import renrodex.LocalKV

object PermissionRequester {

    /**
     * The flag is stored under the permission name itself; checkPermission writes false here just
     * before its first request.
     */
    fun recordPermissionState(permission: String, denied: Boolean) {
        LocalKV("download_wallpaper").edit().putBoolean(permission, denied).apply()
    }

    fun isPermissionDenied(permission: String): Boolean {
        // A permission that was never recorded reads as true, which routes it to a normal request
        // in checkPermission.
        return LocalKV("download_wallpaper").getBoolean(permission, true)
    }

    fun requestStoragePermission(activity: Activity, success: () -> Unit, failure: (() -> Unit)? = null) {
        val onGranted: () -> Unit = {
            PermissionReporter.reportPermissionAsync(2)
            success()
        }
        val onRejected: () -> Unit = {
            PermissionReporter.reportPermissionAsync(2)
            failure?.invoke()
        }
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // Only WRITE_EXTERNAL_STORAGE decides the branch, although both storage permissions are
        // requested together.
        PermissionManager.checkPermission(
            activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            object : PermissionManager.PermissionCallback {
                override fun onAllGranted() {
                    // The already-granted path calls success without reporting, unlike onGranted
                    // and onRejected, which report code 2 first.
                    success()
                }

                override fun onRequestPermission() {
                    requestPermissions(activity, permissions, onGranted, onRejected)
                }

                override fun onShowSettings() {
                    // With onConfirm null, the dialog's close action opens the app settings page
                    // and then runs onRejected; its confirm action only runs onRejected.
                    showRationaleDialog(
                        activity,
                        R.string.storage_permission_title,
                        R.string.storage_permission_desc,
                        null,
                        onRejected
                    )
                }

                override fun onRationaleNeeded() {
                    requestPermissions(activity, permissions, onGranted, onRejected)
                }
            })
    }

    fun openAppSettings(activity: Activity) {
        // The intent targets this app's own details page through a package URI. NEW_TASK,
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and
        // recents.
        val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", activity.packageName, null)
            addCategory(Intent.CATEGORY_DEFAULT)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        }
        startActivitySafely(activity, settingsIntent)
    }

    fun requestPermissions(
        activity: Activity,
        permissions: Array<String>,
        onGranted: () -> Unit,
        onDenied: (() -> Unit)? = null,
        guideToSettings: Boolean = false
    ) {
        // The requested array, not the perms list handed back, decides whether the notification
        // event is logged. It is logged as true or false whenever POST_NOTIFICATIONS was among the
        // requested names.
        PermissionManager.requestPermissions(activity, permissions, object : PermissionResultHandler() {
            override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
                onGranted()
                if (permissions.contains(Manifest.permission.POST_NOTIFICATIONS)) {
                    EventLogger.recordEvent("blsk_notification_permission_changed", true)
                }
            }

            override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
                onDenied?.invoke()
                if (permissions.contains(Manifest.permission.POST_NOTIFICATIONS)) {
                    EventLogger.recordEvent("blsk_notification_permission_changed", false)
                }
            }
        }, guideToSettings = guideToSettings)
    }

    fun requestPermissionsWithRationale(activity: Activity, permissions: Array<String>, onGranted: () -> Unit, onDenied: (() -> Unit)?, guideToSettings: Boolean) {
        requestPermissions(activity, permissions, onGranted, onDenied, guideToSettings)
    }

    fun showRationaleDialog(activity: Activity, titleRes: Int, descRes: Int, onConfirm: (() -> Unit)?, onCancel: (() -> Unit)?) {
        ConfirmDialog(activity).setTitle(activity.getString(titleRes))
            .setMessage(activity.getString(descRes))
            .setOnCloseAction { dialog ->
                dialog.dismiss()
                // A supplied onConfirm replaces the settings redirect, and in that case the close
                // action does not run onCancel.
                if (onConfirm != null) {
                    onConfirm()
                } else {
                    openAppSettings(activity)
                    onCancel?.invoke()
                }
            }
            .setOnConfirmAction { dialog ->
                dialog.dismiss()
                onCancel?.invoke()
            }
            .show()
    }

    fun requestPostNotification(activity: Activity, newKeys: Boolean, callback: () -> Unit) {
        requestPostNotificationPermission(activity, newKeys, callback)
    }

    fun requestPostNotificationPermission(activity: Activity, newKeys: Boolean, callback: () -> Unit) {
        // Passing newKeys appends _NEW to all three key names, giving a separate set of daily,
        // timestamp and denial-count records under the same throttling rules.
        var hasRequestPostNotificationTodayKey = "has_request_post_notification_today"
        var lastShowPostNotificationTimeKey = "last_show_post_notification_time"
        var postNotificationDeniedCountKey = "post_notification_denied_count"
        if (newKeys) {
            hasRequestPostNotificationTodayKey = "has_request_post_notification_today" + "_NEW"
            lastShowPostNotificationTimeKey = "last_show_post_notification_time" + "_NEW"
            postNotificationDeniedCountKey = postNotificationDeniedCountKey + "_NEW"
        }

        fun onFinish() {
            // Completion goes through ThreadUtils.launchInBackground, but the already-granted branch calls
            // callback directly on the current thread.
            ThreadUtils.launchInBackground { callback() }
        }
        if (!PermissionManager.shouldRequestNotificationPermission(activity)) {
            return onFinish()
        }
        // The daily flag is set to 1 further down before any branch runs, so at most one attempt
        // per day passes this gate for each key set.
        val hasRequestPostNoticeToday = LocalKV.getDailyCount(hasRequestPostNotificationTodayKey)
        if (hasRequestPostNoticeToday == 1) { // 已经弹框, 结束
            return onFinish()
        }
        val lastShowTime = LocalKV.getLong(lastShowPostNotificationTimeKey, 0L)
        // A missing timestamp defaults to 0, which makes the interval huge, so the seven-day rule
        // never blocks a first prompt.
        val showInterval = System.currentTimeMillis() - lastShowTime
        val deniedCount = LocalKV.getInt(postNotificationDeniedCountKey, 0)
        if (deniedCount >= 4) { // 已经拒绝过4次了, 不再引导
            "requestPostNotificationPermission deniedCount >= 4, deniedCount = $deniedCount"
            return onFinish()
        }
        // Seven days is 604,800,000 ms. For example, deniedCount 3 with the last prompt 3 days ago
        // stops here, while the same count with the last prompt 8 days ago proceeds; deniedCount 4
        // already stopped above.
        if (deniedCount >= 2 && showInterval < 7 * 24 * 60 * 60 * 1000) { // 已经拒绝过2次了, 距上次弹框不足7天，不再引导
            "requestPostNotificationPermission deniedCount >= 2 and showInterval < 7 days, , deniedCount = $deniedCount, lastShowTime=$lastShowTime"
            return onFinish()
        }
        // Both marks are written before checkPermission picks a branch, so they are recorded
        // whichever branch runs.
        LocalKV.setDailyCount(hasRequestPostNotificationTodayKey, 1)
        LocalKV.putLong(lastShowPostNotificationTimeKey, System.currentTimeMillis())
        val permission = Manifest.permission.POST_NOTIFICATIONS
        val permissions = arrayOf(permission)
        // Only this path raises the denial count, and it writes the value read above plus one
        // before reporting code 1 and finishing.
        val onDenied: () -> Unit = {
            LocalKV.putInt(postNotificationDeniedCountKey, deniedCount + 1)
            PermissionReporter.reportPermissionAsync(1)
            onFinish()
        }
        // This is passed as the granted handler below: it reports and finishes without touching
        // the denial count.
        val onNotGranted: () -> Unit = {
            PermissionReporter.reportPermissionAsync(1)
            onFinish()
        }
        PermissionManager.checkPermission(activity, permission, object : PermissionManager.PermissionCallback {
            override fun onAllGranted() {
                callback()
            }

            override fun onRequestPermission() {
                // UI work is handed to ThreadUtils.runOnMainThread because launchPermissionCheck reaches
                // here from a pool coroutine.
                ThreadUtils.runOnMainThread {
                    requestPermissions(activity, permissions, onNotGranted, onDenied)
                }
            }

            override fun onShowSettings() {
                ThreadUtils.runOnMainThread {
                    // Here onConfirm is supplied, so the dialog's close action retries the request
                    // with guideToSettings set, while its confirm action goes through onDenied and
                    // so raises the denial count.
                    showRationaleDialog(activity, R.string.notification_permission_title, R.string.notification_permission_desc, {
                        requestPermissionsWithRationale(activity, permissions, onNotGranted, onDenied, true)
                    }, onDenied)
                }
            }

            override fun onRationaleNeeded() {
                ThreadUtils.runOnMainThread {
                    requestPermissions(activity, permissions, onNotGranted, onDenied)
                }
            }
        })
    }

    fun launchPermissionCheck(activity: Activity, newKeys: Boolean, callback: () -> Unit) {
        // This returns immediately. The gating reads and checkPermission run in the background
        // coroutine, and the UI steps move to the main thread inside
        // requestPostNotificationPermission.
        ThreadUtils.backgroundScope.launch {
            requestPostNotification(activity, newKeys, callback)
        }
    }

    fun startActivitySafely(activity: Activity, intent: Intent?) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
        // A null intent is dropped after the log line, without starting anything.
        intent ?: return
        activity.startActivity(intent)
    }

}
