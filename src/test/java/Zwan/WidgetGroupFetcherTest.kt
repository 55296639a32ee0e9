package Zwan

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.recyclerview.widget.RecyclerView
import app.home.widget.WidgetHomeFragment
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.login.WaAccountManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule

/** J28: the Widget tab loads its groups (/blue/composite/ids/group) and the first group's page lists widgets. */
@RunWith(RobolectricTestRunner::class)
class WidgetGroupFetcherTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun touristLogin() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5")
        runBlocking { WaAccountManager.loginAsTourist() }
    }

    @Test
    fun widgetTabShowsGroupsAndTheirWidgets() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BlueskyHomeActivity::class.java).putExtra("extra_main_page_tab_name", "widget")
        Robolectric.buildActivity(BlueskyHomeActivity::class.java, intent).setup().use { c ->
            var pages: List<WidgetHomeFragment> = emptyList()
            var count = 0
            for (i in 0 until 80) {
                shadowOf(Looper.getMainLooper()).idle()
                pages = c.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<WidgetHomeFragment>()
                count = pages.sumOf { it.view?.findViewById<RecyclerView>(R.id.rv_home_content)?.adapter?.itemCount ?: 0 }
                if (count > 0) break
                Thread.sleep(100)
            }
            assertEquals("Clock & Weather", pages.first().category.name)
            assertTrue(count > 0)
        }
    }
}
