/*
 * A Runnable that may be posted from any thread, since its work runs on the activity's UI thread.
 */
package app.activity

import android.app.Activity
import android.content.Intent
import com.selsator.livewallpaper.component.loading.BlueskyLoadingActivity

/**
 * Opens the loading screen over the activity the app came back to (the warm start splash).
 */
class StartSplashTask(private val activity: Activity) : Runnable {
    override fun run() {
        activity.runOnUiThread {
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
            val intent = Intent(activity, BlueskyLoadingActivity::class.java)
            // The loading screen gets the covered activity's class name under from_activity.
            intent.putExtra("from_activity", activity.javaClass.name)
            activity.startActivity(intent)
            // Zero for both animations makes the switch instant.
            activity.overridePendingTransition(0, 0)
        }
    }
}
