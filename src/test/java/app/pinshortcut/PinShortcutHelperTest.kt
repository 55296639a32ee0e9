/*
 * Installs a fake camera app, fetches theme 3001's detail from the stub backend and opens the
 * theme detail activity with it. On the Icons tab it taps "Unlock" and waits for ShortcutManager
 * to hold one pinned shortcut. It then checks that the shortcut's intent targets
 * ShortcutGuideActivity, and that starting that activity with the intent launches the camera's
 * launcher activity.
 */
package app.pinshortcut

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ShortcutManager
import androidx.recyclerview.widget.RecyclerView
import app.theme.ThemeCompositeRepository
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.theme.data.CompositeDetailResponse
import com.selsator.livewallpaper.component.theme.detail.BlueskyThemeDetailActivity
import com.tool.commonlib.utils.GsonUtils
import com.tool.shortcut.guide.ShortcutGuideActivity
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
import stubserver.idleUntil
import stubserver.shownText
import stubserver.tapText

/**
 * J25: on a theme's Icons tab, the icon of an app on the phone is unlocked by a rewarded ad and pinned as a
 * shortcut (ThemeLoader -> PinShortcutHelper) whose tap opens that app.
 */
@RunWith(RobolectricTestRunner::class)
class PinShortcutHelperTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun themeIconIsUnlockedPinnedAndOpensItsApp() {
        val app = RuntimeEnvironment.getApplication()
        // The phone has a camera app, one of the apps that the theme's icon pack draws
        val camera = ComponentName("com.android.camera2", "com.android.camera.CameraLauncher")
        // The package, its activity and a MAIN/LAUNCHER intent filter are all registered, so
        // package manager lookups of launcher activities find the camera.
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply {
                packageName = camera.packageName
                applicationInfo = ApplicationInfo().apply { packageName = camera.packageName; name = "Camera" }
            })
            addActivityIfNotPresent(camera)
            addIntentFilterForActivity(camera, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // The detail is serialized to JSON because that string is what start takes to open the
        // detail page.
        val detail = runBlocking { (ThemeCompositeRepository.fetchCompositeDetail(3001).response as CompositeDetailResponse).detail }
        BlueskyThemeDetailActivity.start(app, GsonUtils.toJsonString(detail))
        // start only queues the intent; it is taken from the shadow application here and used to
        // build the activity.
        Robolectric.buildActivity(BlueskyThemeDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().use { c ->
            val page = c.get().window.decorView
            val tab = app.getString(R.string.theme_tab_icon)
            idleUntil(clockMs = 100) { page.shownText(tab) != null }
            page.tapText(tab)
            val icons = { c.get().findViewById<RecyclerView>(R.id.rv_icon_list) }
            // An Unlock button in the icon list shows that at least one icon was matched to an
            // installed app.
            idleUntil(clockMs = 100) { icons()?.shownText("Unlock") != null }
            icons()!!.tapText("Unlock")
            val shortcuts = app.getSystemService(ShortcutManager::class.java)!!
            idleUntil(clockMs = 100) { shortcuts.pinnedShortcuts.isNotEmpty() }
            // single() fails unless exactly one shortcut was pinned.
            val pinned = shortcuts.pinnedShortcuts.single()
            assertEquals(ShortcutGuideActivity::class.java.name, pinned.intent!!.component!!.className)
            // Earlier started intents are cleared, so the next read returns only what
            // ShortcutGuideActivity starts.
            shadowOf(app).clearNextStartedActivities()
            Robolectric.buildActivity(ShortcutGuideActivity::class.java, pinned.intent).setup()
            // Equality with the ComponentName checks both the package and the class of the
            // activity started.
            assertEquals(camera, shadowOf(app).nextStartedActivity.component)
        }
    }
}
