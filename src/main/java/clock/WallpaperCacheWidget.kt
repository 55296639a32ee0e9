/*
 * Reuses CompactClockWidget unchanged, passing the context and tag straight through.
 */
package clock

import android.content.Context

class WallpaperCacheWidget(
    context: Context, tag: String
) : CompactClockWidget(context, tag)
