package wfit

import android.content.Intent
import app.evvinia.LiveWallpaperListLoader
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.previewlist.BlueskyPreviewActivity
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** The first six live wallpapers of /blue/live/index from the backend replacement. */
fun indexWallpapers(): MutableList<BlueskyLiveWallpaper> =
    runBlocking { LiveWallpaperListLoader.fetchIndexList(RuntimeEnvironment.getApplication(), 0, 6) }!!.getMutableList()

/** Starts the preview page on [params] the way PreviewLauncher hands them over, by a stored key. */
fun openPreview(params: BlueskyPreviewParams): ActivityController<BlueskyPreviewActivity> {
    val intent = Intent(RuntimeEnvironment.getApplication(), BlueskyPreviewActivity::class.java)
        .putExtra(PreviewLauncher.PARAM_KEY, PreviewLauncher.storeParams(params))
    return Robolectric.buildActivity(BlueskyPreviewActivity::class.java, intent).setup()
}
