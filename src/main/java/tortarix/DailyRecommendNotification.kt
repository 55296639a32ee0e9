/*
 * Builds and posts an ongoing, silent notification that shows up to six wallpaper preview
 * thumbnails, each linked to a wallpaper preview screen. show() starts one coroutine per wallpaper
 * to load its thumbnail into the shared bitmapMap, waits for all of them, and then calls
 * updateNotification(). customizeBuilder() builds the RemoteViews from that same data, so
 * thumbnails that failed to load are hidden in the notification. Data must be set through
 * setDailyRecommendData() before show(), and every PendingIntent built takes the next value of
 * requestCode.
 */
package tortarix

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.imageloader.ScaleType
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.loading.BlueskyLoadingActivity
import com.selsator.livewallpaper.component.notification.NotificationId
import com.selsator.livewallpaper.utils.AppUtils

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import app.notification.NotificationPresenter
import app.language.LanguageManager

import image.ImageLoader

import dranotia.DensityUtils

import valrovio.NotifyBarReporter

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DailyRecommendNotification(context: Context) : NotificationPresenter(context, NotificationId.DailyRecommend) {
    companion object {
        /**
         * wallpapers gives the display order. bitmapMap maps wallpaper_id to its loaded thumbnail
         * and is concurrent because the preload coroutines write to it in parallel.
         */
        data class DailyRecommendData(
            var wallpapers: MutableList<BlueskyLiveWallpaper> = mutableListOf(),
            val bitmapMap: MutableMap<Int, Bitmap> = ConcurrentHashMap()
        )
    }

    private var dailyRecommendData = DailyRecommendData()
    private val bitmapCache = ConcurrentHashMap<Int, Bitmap>()
    /**
     * Each PendingIntent gets a distinct request code. FLAG_UPDATE_CURRENT matches on the intent
     * plus the request code, not the extras, so reusing a code would overwrite the extras of
     * another click target.
     */
    private var requestCode = notificationId.requestCode

    /**
     * Replaces the whole data object rather than merging it, and returns this so calls can be
     * chained before show().
     */
    fun setDailyRecommendData(data: DailyRecommendData): DailyRecommendNotification {
        dailyRecommendData = data
        return this
    }

    /**
     * With three wallpapers, three child jobs run at once and the notification is posted after the
     * slowest one finishes, whether it succeeded or not.
     */
    override fun show() {
        if (dailyRecommendData.wallpapers.isNotEmpty()) {
            // Preload all preview bitmaps before posting the notification
            GlobalScope.launch {
                val list = mutableListOf<Job>()
                for (wallpaper in dailyRecommendData.wallpapers) {
                    list += GlobalScope.launch {
                        preloadWallpaper(wallpaper)
                    }
                }
                list.forEach {
                    it.join()
                }
                updateNotification()
            }
        } else {
            updateNotification()
        }
    }

    /**
     * Turns the image loader's callback into a suspend call. The Job acts as a latch that each of
     * the three callbacks completes, and the result is null unless onResourceReady ran. The size
     * is 40×64 dp with 4 dp rounded corners.
     */
    private suspend fun loadBitmap(url: String): Bitmap? {
        val width = DensityUtils.dpToPx(AppUtils.requireAppContext(), 40f)
        val height = DensityUtils.dpToPx(AppUtils.requireAppContext(), 64f)
        "start load image, url = $url, width = $width, height = $height"
        val deferred = Job()
        var bitmap: Bitmap? = null
        ImageLoader.loadResized(
            url,
            radius = DensityUtils.dpToPx(AppUtils.requireAppContext(), 4f),
            scaleType = ScaleType.CENTER_CROP,
            targetW = DensityUtils.dpToPx(AppUtils.requireAppContext(), 40f),
            targetH = DensityUtils.dpToPx(AppUtils.requireAppContext(), 64f),
            into = object : CustomTarget<Bitmap>(width, height) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    "onResourceReady, url = $url"
                    bitmap = resource
                    deferred.complete()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    "onLoadFailed, url = $url"
                    deferred.complete()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    "onLoadCleared, url = $url"
                    deferred.complete()
                }
            }
        )
        deferred.join()
        return bitmap
    }

    /**
     * The first pair of layouts is used only for views built with isLarge false when at least one
     * thumbnail loaded; every other case uses the second pair. Within each pair the choice depends
     * on Android 12 (API 31).
     */
    private fun getLayoutId(isLarge: Boolean): Int {
        return if (!isLarge && dailyRecommendData.bitmapMap.isNotEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                R.layout.xm7hrcgzundw
            } else {
                R.layout.q9oxhvra7ik
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                R.layout.adpry
            } else {
                R.layout.s4v207q
            }
        }
    }

    override fun customizeBuilder(builder: NotificationCompat.Builder) {
        super.customizeBuilder(builder)
        // Despite its name, this holds RemoteViews built with isLarge false. On API 31 and up it
        // becomes the expanded view and the isLarge true view becomes the collapsed one; below 31
        // it is the only view.
        val layoutId = createRemoteViews(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val contentViews = createRemoteViews(true)
            builder.setCustomBigContentView(layoutId)
            builder.setCustomContentView(contentViews)
            builder.setContent(contentViews)
            builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.Zmql9vf))
        } else {
            builder.setContent(layoutId)
        }
        // Ongoing, not auto-cancelled and silent, so the notification stays in the shade without
        // sound, and its timestamp is set to the moment it is built.
        builder.setSmallIcon(R.mipmap.g2akt)
            .setContentTitle(context.getString(R.string.xjcf))
            .setBubbleMetadata(null)
            .setOngoing(true)
            .setSilent(true)
            .setAutoCancel(false)
            .apply {
                setWhen(System.currentTimeMillis())
            }
    }

    private fun createRemoteViews(isLarge: Boolean): RemoteViews {
        val layoutId = getLayoutId(isLarge)
        val remoteViews = RemoteViews(context.packageName, layoutId)
        bindViews(remoteViews, isLarge)
        return remoteViews
    }

    private fun bindViews(remoteViews: RemoteViews, isLarge: Boolean) {
        // This view is shown only when no thumbnail loaded at all.
        if (dailyRecommendData.bitmapMap.isEmpty()) {
            remoteViews.setViewVisibility(R.id.lZ1o, View.VISIBLE)
        } else {
            remoteViews.setViewVisibility(R.id.lZ1o, View.GONE)
        }
        remoteViews.setTextViewText(R.id.yh1Zw46fdc, LanguageManager.wrapContext(context).getString(R.string.qufki47))
        val imageViewIds = listOf(
            R.id.vbZjr43,
            R.id.Z59xbw34mp,
            R.id.acw3,
            R.id.soh48,
            R.id.iyzu,
            R.id.kw8boy,
        )
        // Both of these targets open the main page tab. Each one uses up one request code on every
        // bind.
        remoteViews.setOnClickPendingIntent(R.id.r7q6um0, createPendingIntent(requestCode++, null))
        remoteViews.setOnClickPendingIntent(R.id.bsld8x7awZti, createPendingIntent(requestCode++, null))
        // There are six fixed slots. With four wallpapers, slots 4 and 5 are hidden. A wallpaper
        // whose thumbnail failed still takes its slot by index but leaves it hidden.
        for ((index, id) in imageViewIds.withIndex()) {
            if (index >= dailyRecommendData.wallpapers.size) {
                remoteViews.setViewVisibility(id, View.GONE)
                continue
            }
            val wallpaper = dailyRecommendData.wallpapers[index]
            val bitmap = dailyRecommendData.bitmapMap[wallpaper.wallpaper_id]
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(id, bitmap)
                remoteViews.setViewVisibility(id, View.VISIBLE)
            } else {
                remoteViews.setViewVisibility(id, View.GONE)
            }
            // Per-thumbnail preview intents are attached only in views built with isLarge false.
            // Starting at code N, binding three wallpapers this way uses codes N through N+4.
            if (!isLarge) {
                remoteViews.setOnClickPendingIntent(id, createPendingIntent(requestCode++, wallpaper))
            }
        }
    }

    private fun createPendingIntent(requestCode: Int, wallpaper: BlueskyLiveWallpaper?): PendingIntent {
        val action = if (wallpaper == null) {
            Cmd.Action.OpenMainPageTab
        } else {
            Cmd.Action.PreviewLiveWallpaper
        }
        val intent = Intent(context.applicationContext, BlueskyLoadingActivity::class.java)
        intent.putExtra("extra_action", action.actionName)
        // For a null wallpaper, the safe call produces null and toString() turns it into the
        // string "null".
        intent.putExtra("extra_preview_id", wallpaper?.wallpaper_id.toString())
        intent.putExtra("extra_from_ex", Cmd.FromEx.NotifyBar.value)
        intent.putExtra("extra_notify_id", notificationId.value)
        // Apps targeting API 31 and up must declare mutability, hence FLAG_IMMUTABLE there.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                context, requestCode, intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            PendingIntent.getActivity(
                context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        return pendingIntent
    }

    /**
     * Returns true only when a bitmap was stored. If all three attempts fail, it returns false
     * after roughly 15 seconds of waiting plus load time.
     */
    private suspend fun preloadWallpaper(wallpaper: BlueskyLiveWallpaper): Boolean {
        var bitmap: Bitmap? = null
        // Up to three attempts, waiting 5 s after each failed one
        for (i in 0 until 3) {
            val url = wallpaper.mobile_preview_jpg
            bitmap = loadBitmap(url)
            if (bitmap != null) {
                break
            }
            delay(5000)
        }
        if (bitmap != null) {
            // The entry is keyed by wallpaper_id, so a repeated id keeps whichever load finishes
            // last.
            synchronized(dailyRecommendData.bitmapMap) {
                dailyRecommendData.bitmapMap[wallpaper.wallpaper_id] = bitmap
            }
            return true
        }
        return false
    }

    private fun updateNotification() {
        // When the app is restricted and no thumbnail loaded, nothing is posted and the listener
        // gets onShown instead.
        if (AppStatus.getInstance(context).isRestricted() && dailyRecommendData.bitmapMap.isEmpty()) {
            listener?.onShown()
            return
        }
        // Reports the number of loaded thumbnails before posting.
        NotifyBarReporter.reportNotifyBar(1, dailyRecommendData.bitmapMap.size)
        super.show()
        listener?.onCancelled()
    }
}
