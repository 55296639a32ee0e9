/*
 * A lazily created singleton, reached through manager or instance(), that asks the launcher to pin
 * a shortcut and opens the app's details settings. It also keeps a set of AsyncListeners in a
 * copy-on-write list, so changes to the list don't disturb a thread that is reading it.
 */
package quaronia

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Pins app shortcuts through the launcher and opens the app's settings page, where the launcher
 * permission for shortcuts is granted.
 */
class SettingsNavigator private constructor() {
    interface AsyncListener {
        fun onAsyncCreate(id: String, label: String)
    }

    private val listeners = CopyOnWriteArrayList<AsyncListener>()

    fun register(listener: AsyncListener) {
        // addIfAbsent keeps one entry per listener, so registering twice still needs only one
        // unregister.
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: AsyncListener) {
        listeners.remove(listener)
    }

    /** Asks the launcher to pin info, trying again up to retry times, then reports to log. */
    fun requestPinShortcut(context: Context, info: ShortcutInfoCompat, retry: Int, log: AdResponseLogger?) {
        var accepted = false
        // 0..retry runs retry + 1 attempts, so a retry of 2 allows up to three requests. A
        // negative retry runs no attempt and reports false.
        for (i in 0..retry) {
            // An exception from the request counts as a refusal, and the loop tries again.
            accepted = runCatching { ShortcutManagerCompat.requestPinShortcut(context, info, null) }.getOrDefault(false)
            if (accepted) break
        }
        // Reported once, after the last attempt, with the shortcut's short label.
        log?.onResult(accepted, info.shortLabel.toString())
    }

    fun openSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // If the settings page cannot be started, the failure is swallowed.
        runCatching { context.startActivity(intent) }
    }

    companion object {
        val manager: SettingsNavigator by lazy { SettingsNavigator() }

        fun instance(): SettingsNavigator = manager
    }
}
