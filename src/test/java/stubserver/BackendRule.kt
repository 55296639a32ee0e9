/*
 * Wraps StubServer's lifecycle for a test. before() starts the server and publishes its address in
 * the bluesky.api property, then prepares the device, the account and Room's service as asked.
 * serveCopy swaps in a restarted server mid-test, and after() stops whichever server is running
 * last.
 */
package stubserver

import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import androidx.room.MultiInstanceInvalidationService
import com.selsator.livewallpaper.component.login.WaAccountManager
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/**
 * The backend replacement for one test: started on a free port and named in `bluesky.api`, stopped after it.
 * [device] gives the device an android id (Robolectric's starts empty), [tourist] also logs in as a tourist, and
 * [roomService] binds Room's invalidation service as Android would for the wallpaper cache.
 */
class BackendRule(
    private val device: Boolean = false,
    private val tourist: Boolean = false,
    private val roomService: Boolean = false
) : ExternalResource() {
    override fun before() {
        System.setProperty("bluesky.api", StubServer.start(0))
        val app = RuntimeEnvironment.getApplication()
        // The id is set before the tourist login, so the account is created for this id; it is the
        // same fixed value in every test.
        if (device || tourist) Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5")
        if (tourist) runBlocking { WaAccountManager.loginAsTourist() }
        if (roomService) {
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MultiInstanceInvalidationService::class.java),
                Robolectric.setupService(MultiInstanceInvalidationService::class.java).onBind(Intent()))
        }
    }

    /** Serves from now on a copy of the backend's data folder that [edit] changes. */
    fun serveCopy(edit: (File) -> Unit) {
        // The copy lives in a fresh temporary folder, so the edit never touches stubs/server/data.
        val data = Files.createTempDirectory("data").toFile().also { File("stubs/server/data").copyRecursively(it); edit(it) }
        StubServer.stop()
        // The restarted server gets a new port and so a new address, which is why bluesky.api must
        // be updated for later requests to reach the edited data.
        System.setProperty("bluesky.api", StubServer.start(0, data))
    }

    override fun after() = StubServer.stop()
}
