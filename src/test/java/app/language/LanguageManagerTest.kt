/*
 * Two tests of language selection. The first taps the Spanish row on the language screen and then
 * the confirm label, then checks that LanguageManager reports "es" and that home was started. The
 * second sets the language directly, fetches translations from the stub backend and checks three
 * cases: a known key is translated, an unknown key comes back unchanged, and an unsupported code
 * gives the key itself.
 */
package app.language

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.language.BlueskyLanguageChooseActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule
import stubserver.tap

/** J4: the language tapped on the language screen is kept and home opens; the chosen language picks the remote translations, others fall back to the key. */
@RunWith(RobolectricTestRunner::class)
class LanguageManagerTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun tappedLanguageIsKeptAndHomeOpens() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(BlueskyLanguageChooseActivity::class.java).setup().visible().use { c ->
            val list = c.get().findViewById<RecyclerView>(R.id.te9wz5120vda)
            // Only rows laid out as children of the RecyclerView are read, so the Spanish row must
            // be among the rows first drawn, or first() throws.
            val rows = (0 until list.childCount).map { list.getChildAt(it) }
            // The row is matched by its shown label from the string resource, not by position, so
            // the order of the languages does not matter.
            rows.first { it.findViewById<TextView>(R.id.i0q).text == app.getString(R.string.language_es) }.tap()
            c.get().findViewById<TextView>(R.id.app_item_label).tap()
            assertEquals("es", LanguageManager.getCurrentLanguage())
            assertEquals(BlueskyHomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun chosenLanguageTranslatesFromTheBackend() = runBlocking {
        LanguageManager.setLanguage("es", syncRemote = false)
        assertEquals("es", LanguageManager.getCurrentLanguage())
        // Translations are fetched explicitly after the language is set, so the test decides when
        // they load.
        LanguageManager.fetchRemoteTranslations()
        assertEquals("Destacados", LanguageManager.translate("Featured"))
        assertEquals("Unknown key", LanguageManager.translate("Unknown key"))
        // After the switch to "xx", "Featured" comes back untranslated, so the Spanish
        // translations are not used for another language.
        LanguageManager.setLanguage("xx", syncRemote = false)
        assertEquals("Featured", LanguageManager.translate("Featured"))
    }
}
