/*
 * Helpers that bring a test to a wallpaper preview page: from the stub backend's index list, from
 * stored params, or by tapping a card in the home feed as a user would. openFromFeed and
 * settledPage poll the main looper with a moving clock, because lists and pages appear only after
 * delayed loading and layout.
 */
package wfit

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.evvinia.LiveWallpaperListLoader
import app.ui.base.BaseListAdapter
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.previewlist.BlueskyPreviewActivity
import com.selsator.livewallpaper.component.previewlist.data.BlueskyPreviewParams
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.idleUntil
import stubserver.tap

/** The first six live wallpapers of /blue/live/index from the backend replacement. */
fun indexWallpapers(): MutableList<BlueskyLiveWallpaper> =
    runBlocking { LiveWallpaperListLoader.fetchIndexList(RuntimeEnvironment.getApplication(), 0, 6) }!!.getMutableList()

/** Starts the preview page on [params] the way PreviewLauncher hands them over, by a stored key. */
fun openPreview(params: BlueskyPreviewParams): ActivityController<BlueskyPreviewActivity> {
    val intent = Intent(RuntimeEnvironment.getApplication(), BlueskyPreviewActivity::class.java)
        .putExtra(PreviewLauncher.PARAM_KEY, PreviewLauncher.storeParams(params))
    return Robolectric.buildActivity(BlueskyPreviewActivity::class.java, intent).setup()
}

/** Opens home on [tab], taps the feed card of the first wallpaper that [pick] takes, and opens the preview that the tap starts. */
fun <T : Any> openFromFeed(tab: Cmd.TabName, pick: (Any?) -> T?): Pair<T, ActivityController<BlueskyPreviewActivity>> {
    val app = RuntimeEnvironment.getApplication()
    BlueskyHomeActivity.launch(app, tab, null)
    // launch goes through the application's startActivity, so the intent is taken from the started
    // queue and the activity is built from it.
    val home = Robolectric.buildActivity(BlueskyHomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible()
    // Flattens nested fragments depth-first, since the feed list can sit in a child fragment of a
    // tab.
    fun fragments(fm: FragmentManager): List<androidx.fragment.app.Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
    var card: View? = null
    var picked: T? = null
    idleUntil(100, clockMs = 100) {
        // Only resumed fragments count, so the list of the tab in front is used.
        val list = fragments(home.get().supportFragmentManager).filter { it.isResumed }
            .firstNotNullOfOrNull { it.view?.findViewById<RecyclerView>(R.id.rv_home_content) }
        val items = (list?.adapter as? BaseListAdapter<*>)?.items.orEmpty()
        // With no match i is -1; getOrNull and findViewHolderForAdapterPosition then give null,
        // and polling goes on.
        val i = items.indexOfFirst { pick(it) != null }
        picked = items.getOrNull(i)?.let(pick)
        card = list?.findViewHolderForAdapterPosition(i)?.itemView
        card != null
    }
    card!!.tap()
    var preview: Intent? = null
    idleUntil(clockMs = 100) { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == BlueskyPreviewActivity::class.java.name }?.also { preview = it } != null }
    return picked!! to Robolectric.buildActivity(BlueskyPreviewActivity::class.java, preview).setup().visible()
}

/** The page the preview has settled on. */
fun ActivityController<BlueskyPreviewActivity>.settledPage(): View {
    val pages = get().findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as RecyclerView
    // The preview's view model holds the index the pager settled on; that page's view may not be
    // laid out yet, hence the wait.
    val index = ViewModelProvider(get())[WallpaperPreviewViewModel::class.java].currentIndex.value!!
    var page: View? = null
    idleUntil(clockMs = 100) { page = pages.findViewHolderForAdapterPosition(index)?.itemView; page != null }
    return page!!
}
