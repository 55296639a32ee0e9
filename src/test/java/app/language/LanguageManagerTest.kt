package app.language

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendRule

/** J4: the chosen language is kept and picks the remote translations; others fall back to the key. */
@RunWith(RobolectricTestRunner::class)
class LanguageManagerTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun chosenLanguageTranslatesFromTheBackend() = runBlocking {
        LanguageManager.setLanguage("es", syncRemote = false)
        assertEquals("es", LanguageManager.getCurrentLanguage())
        LanguageManager.fetchRemoteTranslations()
        assertEquals("Destacados", LanguageManager.translate("Featured"))
        assertEquals("Unknown key", LanguageManager.translate("Unknown key"))
        LanguageManager.setLanguage("xx", syncRemote = false)
        assertEquals("Featured", LanguageManager.translate("Featured"))
    }
}
