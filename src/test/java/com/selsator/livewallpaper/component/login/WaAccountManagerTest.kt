package com.selsator.livewallpaper.component.login

import app.storage.UserPrefs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendRule
import stubserver.StubServer

/** J3: tourist login and token refresh against the backend replacement; VIP stays false. */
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
}
