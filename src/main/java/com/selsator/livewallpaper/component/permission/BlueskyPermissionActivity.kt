/*
 * Runs one permission flow for the PermissionInfo list passed in by the Launcher, then finishes
 * and hands the outcome to the callback held by PermissionManager, clearing it afterwards.
 * onCreate reads the extras into the permissions array, then either asks through PermissionUtils,
 * whose results come back via onRequestPermissionsResult, or sends the user to a settings screen.
 * Returns from settings are settled in onRestart for the app details page or in onActivityResult
 * for request code 16061, and both re-check the live grant state. For notifications, a runnable
 * also polls every 500 ms while the settings page is open.
 */
package com.selsator.livewallpaper.component.permission

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.model.PermissionInfo
import app.permission.PermissionUtils

/**
 * 权限请求中间页 Activity。
 *
 * 权限流程：
 * - 普通请求 → 可选说明 → 系统权限弹窗
 * - 引导去设置 → [Manifest.permission.POST_NOTIFICATIONS] 跳系统通知页（Android 13 以下跳应用详情），其它跳应用详情
 */
class BlueskyPermissionActivity : AppCompatActivity(), PermissionUtils.PermissionCallback {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One entry per PermissionInfo in the same order, and zero length when the extra is missing or
     * empty.
     */
    private lateinit var permissions: Array<String?>
    private var permissionInfos: List<PermissionInfo>? = null
    private var showRationale = false
    private var guideToSettings = false
    private var retryHandler = Handler(Looper.getMainLooper())
    /**
     * Lets only the return from the app details page trigger the re-check in onRestart, not any
     * other restart.
     */
    private var awaitingSettingsReturn = false

    companion object Launcher {
        /**
         * The extra keys must match those read in readIntentExtras, and (0, 0) suppresses the
         * transition so the hop through this activity is not animated.
         */
        fun launch(activity: Activity, permissionInfos: ArrayList<PermissionInfo>, showRationale: Boolean, guideToSettings: Boolean) {
            val intent = Intent(activity, BlueskyPermissionActivity::class.java).apply {
                putParcelableArrayListExtra("permissions", permissionInfos)
                putExtra("show_rationale", showRationale)
                putExtra("guide_sys_setting", guideToSettings)
            }
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A bare View is the content, so the activity shows nothing of its own.
        setContentView(View(this))
        readIntentExtras()
        if (guideToSettings) {
            // Only the presence of POST_NOTIFICATIONS leads to the notification page plus polling;
            // any other list goes to app details, which onRestart settles.
            if (this.permissions.contains(Manifest.permission.POST_NOTIFICATIONS)) {
                requestNotificationSettings()
                scheduleRecheck()
            } else {
                openAppSettings()
            }
        } else {
            requestPermissions()
        }
    }


    override fun onRestart() {
        super.onRestart()
        // Returning from the app details page: the live grant state decides the outcome.
        if (awaitingSettingsReturn) {
            awaitingSettingsReturn = false
            val perms = permissions.filterNotNull()
            // The raw array, nulls included, is checked, while the callback gets the null-filtered
            // list.
            if (PermissionUtils.checkAllGranted(this, *permissions)) {
                onPermissionsGranted(16061, perms)
            } else {
                onPermissionsDenied(16061, perms)
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, permissions: List<String>) {
        // The whole requested set is re-checked rather than the list passed in, so while anything
        // is still missing nothing happens and the activity stays open. The callback is cleared
        // after use so a later flow does not reach this caller.
        if (PermissionUtils.checkAllGranted(this, *this.permissions)) {
            finishSilently()
            PermissionManager.getCallback()?.onPermissionsGranted(requestCode, permissions)
            PermissionManager.setCallback(null)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, permissions: List<String>) {
        // Any denial finishes at once and forwards only the list passed here.
        finishSilently()
        PermissionManager.getCallback()?.onPermissionsDenied(requestCode, permissions)
        PermissionManager.setCallback(null)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PermissionUtils sorts the result into granted or denied and calls back into this
        // activity as its PermissionCallback.
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 16061 is the request code used for the permission dialog, the notification settings page
        // and the relaunch from the recheck runnable.
        if (requestCode == 16061) {
            val perms = permissions.toList()
            if (PermissionUtils.checkAllGranted(this, *permissions)) {
                onPermissionsGranted(16061, perms.filterNotNull())
            } else {
                onPermissionsDenied(16061, perms.filterNotNull())
            }
            finishSilently()
        }
    }

    private fun readIntentExtras() {
        intent.apply {
            permissionInfos = getParcelableArrayListExtra("permissions")
            showRationale = getBooleanExtra("show_rationale", false)
            guideToSettings = getBooleanExtra("guide_sys_setting", false)
            val perms = permissionInfos
            // For example, with two infos the array becomes [info0.permission, info1.permission].
            val size = if (perms.isNullOrEmpty()) 0 else perms.size
            this@BlueskyPermissionActivity.permissions = Array(size) {
                perms?.get(it)?.permission
            }
        }
    }

    private fun requestPermissions() {
        // When everything is already granted the activity finishes without calling
        // PermissionManager's callback.
        if (PermissionUtils.checkAllGranted(this, *permissions)) {
            finishSilently()
            return
        }

        // The rationale is an empty string when showRationale is false.
        val rationale = if (showRationale) buildRationaleMessage(permissions.toList() as List<String>) else ""
        PermissionUtils.requestWithRationale(this, rationale, 16061, *permissions)
    }

    /**
     * Builds one "title： description" line, ending in a newline, for each permission that has a
     * matching PermissionInfo and skips the others. It requires permissionInfos to be non-null.
     */
    private fun buildRationaleMessage(permissions: List<String>): String = buildString {
        permissions.forEach { perm ->
            permissionInfos!!.find { it.permission == perm }?.let {
                append(getString(it.titleRes))
                append("： ")
                append(getString(it.descriptionRes))
                append("\n")
            }
        }
    }

    private fun requestNotificationSettings() {
        // Level 33 is Android 13. Below it the app details page is used instead, and above it both
        // the platform extra keys and the plain "app_package"/"app_uid" keys are supplied.
        if (Build.VERSION.SDK_INT >= 33) {
            val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS").apply {
                putExtra("android.provider.extra.APP_PACKAGE", packageName)
                putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)
                putExtra("app_package", packageName)
                putExtra("app_uid", applicationInfo.uid)
            }
            startActivityForResult(intent, 16061)
        } else {
            openAppSettings()
        }
    }

    private fun openAppSettings() {
        // Set before starting so the flag is already true when onRestart runs on return.
        awaitingSettingsReturn = true
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
            addCategory(Intent.CATEGORY_DEFAULT)
            // NO_HISTORY drops the settings page from the back stack once the user leaves it.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        })
    }

    private fun finishSilently() {
        finish()
        overridePendingTransition(0, 0)
    }

    private fun scheduleRecheck() {
        val runnable = createRecheckRunnable()
        // The first check runs 500 ms after the settings page opens.
        retryHandler.postDelayed(runnable, 500L)
    }

    private fun createRecheckRunnable(): Runnable {
        return object : Runnable {
            override fun run() {
                // Returning without reposting ends the polling chain once the activity is
                // finishing.
                if (isFinishing) return

                if (PermissionUtils.checkAllGranted(this@BlueskyPermissionActivity, *permissions)) {
                    // On grant the runnable stops reposting and starts a fresh instance of this
                    // activity for result with code 16061, which returns to onActivityResult here.
                    retryHandler.removeCallbacks(this)
                    val relaunchIntent = Intent(this@BlueskyPermissionActivity, BlueskyPermissionActivity::class.java)
                    startActivityForResult(relaunchIntent, 16061)
                } else {
                    // 仍未授予，稍后再次检查
                    retryHandler.postDelayed(this, 500L)
                }
            }
        }
    }
}
