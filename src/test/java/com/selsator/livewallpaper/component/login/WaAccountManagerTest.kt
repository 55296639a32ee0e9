/*
 * Tests tourist login, token refresh and the refresh's error path against the stub backend. The
 * first test logs in, refreshes, and expects a different token with VIP still false. The second
 * points the app at a freshly started StubServer, so the refresh fails with 4001002 and the tokens
 * and login state are cleared. The third stores a stale access token with the same open id and
 * refresh token and sends a like. The refused request must lead to a refresh that renews the
 * tokens and keeps the open id, after which the same like succeeds.
 */
package com.selsator.livewallpaper.component.login

import android.provider.Settings
import app.storage.UserPrefs
import com.selsator.livewallpaper.component.wallpaperfetcher.LikeManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.BackendRule
import stubserver.StubServer
import stubserver.idleUntil

/** J3: tourist login and token refresh against the backend replacement, also when the backend refuses a stale token; VIP stays false. */
@RunWith(RobolectricTestRunner::class)
class WaAccountManagerTest {
    @get:Rule
    val backend = BackendRule(device = true)

    @Test
    fun touristLoginKeepsTokensAndRefreshReplacesThem() = runBlocking {
        assertTrue(WaAccountManager.loginAsTourist().isSuccess)
        assertTrue(WaAccountManager.isLoggedIn())
        val token = UserPrefs.token
        assertTrue(WaAccountManager.updateToken().isSuccess)
        assertNotEquals(token, UserPrefs.token)
        assertFalse(WaAccountManager.isVip())
    }

    @Test
    fun unknownRefreshTokenTakesTheErrorPathAndClearsTokens() = runBlocking {
        assertTrue(WaAccountManager.loginAsTourist().isSuccess)
        // a restarted backend knows no user: the refresh answers 4001002
        System.setProperty("bluesky.api", StubServer.start(0))
        val result = WaAccountManager.updateToken()
        assertFalse(result.isSuccess)
        assertEquals(4001002, result.error?.errCode)
        assertEquals("", UserPrefs.token)
        assertFalse(WaAccountManager.isLoggedIn())
    }

    @Test
    fun staleTokenIsRenewedThroughTheRefreshToken() {
        runBlocking { assertTrue(WaAccountManager.loginAsTourist().isSuccess) }
        val (oid, refresh) = WaAccountManager.getOpenId() to UserPrefs.refreshToken
        // a new login would now be another user; a refresh keeps this one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "f6e5d4c3b2")
        // Keeps the open id, refresh token and user id from the login, and replaces only the
        // access token with one the backend does not know.
        WaAccountManager.saveUserInfo(BlueskyLoginUserInfo(oid!!, refresh, "stale-token", 0, WaAccountManager.getUserId()))
        // the backend knows no such token and refuses the like
        assertFalse(runBlocking { LikeManager.sendLike(3, 1001, true) })
        // The renewal runs asynchronously after the refused like, so the test polls until the
        // stored token changes.
        idleUntil { UserPrefs.token != "stale-token" }
        assertNotEquals(refresh, UserPrefs.refreshToken)
        assertEquals(oid, WaAccountManager.getOpenId())
        assertTrue(runBlocking { LikeManager.sendLike(3, 1001, true) })
    }
}
