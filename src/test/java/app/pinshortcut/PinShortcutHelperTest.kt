package app.pinshortcut

import android.content.pm.ShortcutManager
import app.widget2.ThemeLoader
import com.selsator.livewallpaper.component.theme.data.AppInfo
import com.selsator.livewallpaper.component.theme.data.AppInfoList
import com.tool.shortcut.guide.ShortcutGuideActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J25: a chosen theme icon is pinned as a shortcut (ThemeLoader -> PinShortcutHelper) whose tap opens the target app. */
@RunWith(RobolectricTestRunner::class)
class PinShortcutHelperTest {
    @Test
    fun themeIconIsPinnedAndOpensItsApp() {
        val app = RuntimeEnvironment.getApplication()
        val info = AppInfo("clock-1", "Clock", "", "com.example.clock", "com.example.clock.Main")
        assertTrue(runBlocking { ThemeLoader.LoadAppInfos(AppInfoList(arrayListOf(info))) })
        val pinned = app.getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.single()
        assertEquals("clock-1", pinned.id)
        assertEquals(ShortcutGuideActivity::class.java.name, pinned.intent!!.component!!.className)
        Robolectric.buildActivity(ShortcutGuideActivity::class.java, pinned.intent).setup()
        assertEquals("com.example.clock.Main", shadowOf(app).nextStartedActivity.component!!.className)
    }
}
