package fmp3e7yk

import android.content.Context
import androidx.core.content.pm.ShortcutManagerCompat

/** The launcher's shortcut permission for this app, as the pin flow reads it. */
object StatusReader {

    /** -1 when the launcher does not let this app pin shortcuts, 0 when it does. */
    fun readStatus(context: Context): Int =
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) 0 else -1
}
