/*
 * An abstract base activity that gets the device's position and turns it into a saved city for the
 * weather feature. Control enters through checkRequestLocationPermission. From there it either
 * goes straight to checkLocationPermission or asks for fine location, and the answers come back
 * through permissionLauncher, onRequestPermissionsResult and onActivityResult. All of these lead
 * to requestLocationUpdates, which tries last-known fixes first and otherwise registers one
 * listener for GPS and network updates, guarded by an optional 15-second timeout. handleLocation
 * looks up and saves the city in a coroutine and tells subclasses through onLocationResult, while
 * the locating flag, locationJob and loadingDialog are state shared across these steps.
 */
package com.selsator.livewallpaper.component.weather

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.selsator.livewallpaper.R

import app.rating.ConfirmDialog
import app.rating.BaseDialog2
import app.rating.MessageDialog

import app.wallpaper.ui.BaseActivity

import permission.BaseTemplateWidget

import valrovio.WeatherReporter

import weather.WeatherRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BluesyLocationPermissionActivity : BaseActivity() {

    /**
     * Codes 11 and 12 come back in onActivityResult and code 1 in onRequestPermissionsResult; note
     * that 11 is passed with openAppSettings and 12 with openLocationSettings.
     */
    private val locationSettingsRequestCode = 11
    private val appSettingsRequestCode = 12
    private val permissionRequestCode = 1

    enum class LocationFrom(val value: Int) {
        Null(0),
        StartupAddGuide(1),
        MainPageAddGuide(2),
        AddCity(3);
    }

    enum class LocationResult {
        Success,
        Failed
    }

    private var locationFrom = LocationFrom.Null
    /**
     * This is the "extra_from_ex" intent string only if BaseTemplateWidget.isLocationEnabled is
     * true at first access; otherwise, or when the extra is absent, it is "", and lazy keeps that
     * first answer.
     */
    protected val fromExtra by lazy { if (BaseTemplateWidget.isLocationEnabled(this)) intent.getStringExtra("extra_from_ex") ?: "" else "" }
    /**
     * This is null when isLocationEnabled is false at first access, and it stays null, so
     * requestLocationUpdates returns early and the removeUpdates calls do nothing.
     */
    private val locationManager by lazy {
        if (BaseTemplateWidget.isLocationEnabled(this)) getSystemService(Context.LOCATION_SERVICE) as? LocationManager else null
    }
    /**
     * A single listener instance is used, so the removeUpdates calls match every registration made
     * with it.
     */
    private val locationListener by lazy { LocationUpdateListener(this) }

    /**
     * This is true from the start of a locating attempt until the first fix or the timeout, and
     * while it is true dismissLoadingDialog refuses to act.
     */
    private var locating = false
    private var loadingDialog: MessageDialog? = null

    private var locationJob: Job? = null

    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(useDefault: Boolean = true) {
        WeatherReporter.reportAction(6)
        // Both fine and coarse location must be granted; if either is missing the method returns
        // silently and leaves locating unchanged.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED || (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED)
        ) {
            return
        }
        // The !! uses below rely on this null check.
        locationManager ?: return
        locating = true
        // Only this path shows the dialog and arms the timeout; with useDefault false nothing
        // reports failure if no fix ever arrives.
        if (useDefault) {
            showLoadingDialog()
            // Give up if no location has arrived after 15 seconds
            locationJob =
                MainScope().launch {
                    delay(15 * 1000L)
                    // This guards the race with handleLocation, which cancels this job and clears
                    // locating when a fix arrives first.
                    if (locating) {
                        locating = false
                        dismissLoadingDialog()
                        onLocationResult(LocationResult.Failed)
                        WeatherReporter.reportError(2)
                        val context: Context = this@BluesyLocationPermissionActivity
                        Toast.makeText(context, context.getString(R.string.location_failed), Toast.LENGTH_SHORT).show()
                    }
                }
        }
        var isFinished = false
        // The loop takes the first enabled provider with a non-null last-known location and calls
        // handleLocation synchronously, so no listener is registered in that case.
        for (provider in locationManager!!.getProviders(true)) {
            if (locationManager!!.isProviderEnabled(provider)) {
                val location = locationManager!!.getLastKnownLocation(provider)
                if (location != null) {
                    isFinished = true
                    handleLocation(location)
                    break
                }
            }
        }
        // Both providers may be registered with minTime 0 and minDistance 0, so whichever delivers
        // first wins.
        if (!isFinished) {
            if (locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager!!.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    0,
                    0f,
                    locationListener
                )
            }
            if (locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager!!.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    0,
                    0f,
                    locationListener
                )
            }
        }
    }

    class LocationUpdateListener(private val activity: BluesyLocationPermissionActivity) :
        LocationListener {
        override fun onLocationChanged(location: Location) {
            activity.handleLocation(location)
            // Because both providers share this listener, this call unregisters it from GPS and
            // network at once.
            activity.locationManager?.removeUpdates(this)
        }
    }

    fun handleLocation(location: Location) {
        // Cancelling the timeout and clearing locating must happen before any dismissLoadingDialog
        // call, or that call would be ignored.
        locationJob?.cancel()
        WeatherReporter.reportAction(7)
        locating = false
        val latitude = location.latitude
        val longitude = location.longitude
        if (applicationContext == null) {
            return
        }

        // The coroutine can outlive the activity, so each callback checks isDestroyed; only the
        // failure branch hops to the main thread.
        GlobalScope.launch {
            // The coordinates are narrowed to Float, which keeps about 7 significant digits; for
            // example, 48.858370 becomes about 48.85837.
            val cityLocation = WeatherRepository.searchLocation(latitude.toFloat(), longitude.toFloat())
            if (cityLocation != null) {
                WeatherRepository.saveCity(cityLocation)
                if (!isDestroyed) {
                    onLocationResult(LocationResult.Success)
                }
            } else {
                runOnUiThread {
                    if (!isDestroyed) {
                        dismissLoadingDialog()
                        onLocationResult(LocationResult.Failed)
                    }
                }
            }
        }
    }

    /**
     * Registration happens at construction, as the Activity Result API requires before the
     * activity starts. A grant continues with useDefault true, while a denial does nothing.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            checkLocationPermission(this, true)
        }
    }

    /**
     * useDefault matters only when isLocationEnabled is true. Otherwise the code shows a rationale
     * dialog leading to openAppSettings, or asks for the permission directly.
     */
    fun checkRequestLocationPermission(useDefault: Boolean = false) {
        if (BaseTemplateWidget.isLocationEnabled(this)) {
            checkLocationPermission(this, useDefault)
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                ConfirmDialog(this).apply {
                    create()
                    setListener(object : BaseDialog2.DialogListener {
                        override fun onAction() {
                            BaseTemplateWidget.openAppSettings(this@BluesyLocationPermissionActivity, locationSettingsRequestCode)
                        }
                        override fun onDismiss() {
                        }
                    })
                    show()
                }
            } else {
                // From API 23 the launcher is used; below it the legacy request with code 1 is
                // answered in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 23) {
                    permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        permissionRequestCode
                    )
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Unlike the launcher path, this continues without the loading dialog or the
                // timeout.
                checkLocationPermission(this, false)

                WeatherReporter.reportAction(5, fromExtra)
            } else {
                WeatherReporter.reportError(1)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * resultCode is ignored; each branch checks the current state directly instead of trusting
     * what the settings screen returned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (isDestroyed) {
            return
        }
        if (requestCode == locationSettingsRequestCode) {
            if (BaseTemplateWidget.isLocationEnabled(this)) {
                checkLocationPermission(this, false)
            }
        } else if (requestCode == appSettingsRequestCode) {
            if ((BaseTemplateWidget.hasPermission(this))) {
                if ((BaseTemplateWidget.isLocationEnabled(this))) {
                    // This restarts the locating attempt with the default dialog and timeout.
                    requestLocationUpdates()
                } else {
                    checkRequestLocationPermission()
                }
            }
        }
    }

    /**
     * The listener is unregistered, the timeout cancelled and the dialog dismissed so none of them
     * fires against a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationManager?.removeUpdates(locationListener)
        locationJob?.cancel()
        loadingDialog?.dismiss()
    }

    /**
     * This is a no-op while locating is true, so callers must clear locating first, as
     * handleLocation and the timeout do.
     */
    fun dismissLoadingDialog() {
        if (locating) {
            return
        }
        loadingDialog?.dismiss()
    }

    fun showLoadingDialog() {
        // One dialog is created lazily and reused across repeated attempts.
        if (loadingDialog == null) {
            loadingDialog =
                MessageDialog(
                    this
                ).also { it.create() }
        }
        loadingDialog?.show()
    }

    /**
     * Subclasses receive Success after the city is saved, on the coroutine's background thread.
     * They receive Failed on timeout or a failed lookup, on the main thread.
     */
    open fun onLocationResult(result: LocationResult) {}

    companion object {
        val TAG: String = BluesyLocationPermissionActivity::class.java.simpleName

        fun logError() { android.util.Log.e(TAG, "weather binding failed") }
    }

    /**
     * Without hasPermission, the code reports error 1 and opens the screen from
     * BaseTemplateWidget.openLocationSettings with code 12. The result of that screen is handled
     * in onActivityResult.
     */
    private fun checkLocationPermission(context: Context, useDefault: Boolean) {
        if (BaseTemplateWidget.hasPermission(this)) {
            requestLocationUpdates(useDefault)
        } else {
            WeatherReporter.reportError(1)
            BaseTemplateWidget.openLocationSettings(this, appSettingsRequestCode)
        }
    }

}
