/*
 * A process-wide singleton, built on the application context, that posts or cancels the daily
 * recommendation notification. refresh first checks the A/B switch and the notification
 * permission, and calls reset when either fails. Otherwise it fetches the list in GlobalScope,
 * posts the notification and sets notifyBarStatus to 1 after show. reset cancels the
 * notification's id and sets the status back to 0.
 */
package tortarix

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import app.evvinia.LiveWallpaperListLoader
import com.selsator.livewallpaper.component.notification.NotificationId
import com.selsator.livewallpaper.component.permission.PermissionManager
import com.selsator.livewallpaper.utils.ABTestUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The daily recommendation in the notification bar: refresh posts it with the newest live
 * wallpapers while it is switched on and notifications are allowed; reset takes it away.
 */
class AppStatus private constructor(private val context: Context) {

    /** 1 while the recommendation is posted, else 0. */
    @Volatile
    var notifyBarStatus = 0
        private set

    /** True when the user restricted the app's background work. */
    fun isRestricted(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isBackgroundRestricted

    fun refresh() {
        if (!ABTestUtils.shouldShowDailyRecommend() || !PermissionManager.areNotificationsEnabled2(context)) {
            reset()
            return
        }
        GlobalScope.launch {
            // If the response, its data or its list is null, the coroutine ends without posting
            // anything or changing the status.
            val list = LiveWallpaperListLoader.fetchList(context, 0, 0, 0, 6, 0)?.data?.list ?: return@launch
            DailyRecommendNotification(context)
                .setDailyRecommendData(DailyRecommendNotification.Companion.DailyRecommendData(list.take(6).toMutableList()))
                .show()
            notifyBarStatus = 1
        }
    }

    fun reset() {
        NotificationManagerCompat.from(context).cancel(NotificationId.DailyRecommend.value)
        notifyBarStatus = 0
    }

    companion object {
        @Volatile
        private var instance: AppStatus? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists.
         * Keeping only the applicationContext avoids holding on to an activity.
         */
        fun getInstance(context: Context): AppStatus = instance ?: synchronized(this) {
            instance ?: AppStatus(context.applicationContext).also { instance = it }
        }
    }
}
