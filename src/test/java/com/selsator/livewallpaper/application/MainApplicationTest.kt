/*
 * Checks that Robolectric's application is MainApplication, that AppUtils holds a context with the
 * same package, that getInstance returns the same object, that it reports the main process, and
 * that LocalKV round-trips a string.
 */
package com.selsator.livewallpaper.application

import com.selsator.livewallpaper.utils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import renrodex.LocalKV

/** J1: the app starts: local storage, the (language) context, and the main process's init tasks. */
@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
    @Test
    fun startsWithStorageAndContext() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        // attachBaseContext hands the (language) context to AppUtils; onCreate keeps the instance.
        assertEquals(app.packageName, AppUtils.getContext().packageName)
        // The instance equals the application, so onCreate has already run by the time Robolectric
        // hands the application to the test.
        assertEquals(app, MainApplication.getInstance())
        assertTrue(AppUtils.isMainProcess(app))
        // LocalKV was initialised before the init tasks ran.
        LocalKV.putString("j1_key", "v")
        assertEquals("v", LocalKV.getString("j1_key", ""))
    }
}
