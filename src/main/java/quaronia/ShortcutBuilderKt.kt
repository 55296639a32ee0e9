/*
 * Chainable helpers for the shortcut builder. They fill in a missing intent action and set a
 * bitmap icon, optionally made adaptive on Android O and later.
 */
package quaronia

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.graphics.drawable.IconCompat

import icon.IconBitmaps

fun ShortcutInfoCompat.Builder.setShortcutIntent(intent: Intent, action: String): ShortcutInfoCompat.Builder {
    // Only a null or empty action is replaced, because shortcut intents must carry an action.
    if (TextUtils.isEmpty(intent.action))
        intent.action = action
    return setIntent(intent)
}

fun isAndroidO(): Boolean {
    return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}

fun ShortcutInfoCompat.Builder.setShortcutIcon(icon: Bitmap?, context: Context, applyAdaptive: Boolean): ShortcutInfoCompat.Builder {
    // A null bitmap leaves the builder's icon unchanged.
    icon?.let {
        // Before O, the plain bitmap is used even when adaptive is requested.
        if (applyAdaptive && isAndroidO()) {
            setIcon(IconCompat.createWithBitmap(IconBitmaps.adaptive(it, context)))
        } else {
            setIcon(IconCompat.createWithBitmap(it))
        }
    }
    return this
}

fun ShortcutInfoCompat.Builder.setShortcutIconFromPath(iconPath: String, context: Context, applyAdaptive: Boolean = false): ShortcutInfoCompat.Builder {
    return setShortcutIcon(IconBitmaps.fromPath(iconPath), context, applyAdaptive)
}
