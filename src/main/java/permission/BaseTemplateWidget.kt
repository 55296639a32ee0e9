/*
 * Location checks and routes for the weather pages. Two methods test the fine-location grant and
 * whether a provider is on. Two open system screens with startActivityForResult, so the caller's
 * onActivityResult can check again on return under the same request code.
 */
package permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat

/**
 * Location checks of the weather pages. As the location page uses them: isLocationEnabled is the
 * location permission, hasPermission the location service (a provider switched on).
 */
object BaseTemplateWidget {

    /**
     * Only the fine permission counts, so a grant of coarse location alone reads as false.
     */
    fun isLocationEnabled(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    fun hasPermission(context: Context): Boolean {
        // Without a LocationManager service no provider can be on, so the answer is false.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        // Either GPS or network being enabled is enough; other providers are not consulted.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /** The app's details page; the result comes back under [requestCode]. */
    fun openAppSettings(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)), requestCode
        )
    }

    /** The system location settings; the result comes back under [requestCode]. */
    fun openLocationSettings(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode)
    }
}
