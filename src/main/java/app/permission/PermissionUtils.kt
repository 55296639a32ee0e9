/*
 * Checks, requests and sorts the outcome of runtime permissions. requestWithRationale shows an
 * optional dialog before the system prompt. handlePermissionResult takes the arrays of a request
 * result and splits them by index into granted and denied names for a PermissionCallback.
 */
package app.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permission checks and requests for the permission page: the result of a request is
 * split into granted and denied lists for a [PermissionCallback].
 */
object PermissionUtils {

    interface PermissionCallback : ActivityCompat.OnRequestPermissionsResultCallback {
        fun onPermissionsGranted(requestCode: Int, perms: List<String>)
        fun onPermissionsDenied(requestCode: Int, perms: List<String>)
    }

    /** Null entries are skipped. */
    fun checkAllGranted(context: Context, vararg permissions: String?): Boolean =
        permissions.filterNotNull().all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** With a rationale, it is shown first and the system prompt follows its button. */
    fun requestWithRationale(activity: Activity, rationale: String, requestCode: Int, vararg permissions: String?) {
        val perms = permissions.filterNotNull().toTypedArray()
        // An empty rationale skips the dialog and asks straight away.
        if (rationale.isEmpty()) {
            ActivityCompat.requestPermissions(activity, perms, requestCode)
            return
        }
        // Not cancelable, so the only way out is OK, which always leads on to the system prompt.
        AlertDialog.Builder(activity).setMessage(rationale).setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> ActivityCompat.requestPermissions(activity, perms, requestCode) }
            .show()
    }

    fun handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray, callback: PermissionCallback) {
        // A missing grant result counts as denied: permissions [A, B] with results [GRANTED] give
        // granted [A] and denied [B].
        val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
        // Denied is filtered by name, so a name granted at any index is left out of denied.
        val denied = permissions.filter { it !in granted }
        // Both callbacks may run for one result; with empty arrays neither runs.
        if (granted.isNotEmpty()) callback.onPermissionsGranted(requestCode, granted)
        if (denied.isNotEmpty()) callback.onPermissionsDenied(requestCode, denied)
    }
}
