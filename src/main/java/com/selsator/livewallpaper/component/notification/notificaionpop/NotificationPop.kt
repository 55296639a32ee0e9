/*
 * Builds and shows a custom-layout notification for a pop message held in popData, with layouts,
 * visibility and click intents chosen from the message's text, its image and the Android version.
 * show() first downloads the pop image through ImageLoader, retrying up to three more times, then
 * calls reportShown, which runs the base show() and sends the outcome to PopEvents.
 * ImageLoadListener turns Glide's callbacks into completion of a Job, so the suspend function
 * loadBitmap can wait for them. On the final failed attempt, requestPopData fetches the image url
 * over HTTP and stores the result in footer. customizeBuilder and configureChannel then build the
 * RemoteViews through bindViews and selectLayoutId.
 */
package com.selsator.livewallpaper.component.notification.notificaionpop

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.notification.NotificationPresenter
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.loading.BlueskyLoadingActivity
import com.selsator.livewallpaper.component.notification.NotificationId
import com.selsator.livewallpaper.component.notification.NotificationPopDeletedReceiver
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.HttpHelper
import com.selsator.livewallpaper.utils.LogUtils
import com.selsator.livewallpaper.utils.ResultCallback
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import image.ImageLoader
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Request
import dranotia.BitmapUtils
import dranotia.DensityUtils
import valrovio.PopEvents

class NotificationPop(context: Context, notificationId: NotificationId) : NotificationPresenter(context, notificationId) {

    /**
     * Seeded from the notification id and incremented for every PendingIntent made. Two intents
     * that differ only in extras would otherwise share a request code, and FLAG_UPDATE_CURRENT
     * would make the close button reuse the root click's extras.
     */
    private var nextRequestCode: Int = 0

    companion object PopModel {
        private val TAG = NotificationPop::class.java.simpleName

        /**
         * Mutable pop message. Besides the display fields, show() fills image and can blank
         * imageUrl, and the load path overwrites label and footer with diagnostics.
         */
        class PopContent {
            var popId: String? = ""
            var action: gotoData = gotoData()
            var label: String = ""
            var footer: String = ""
            var title: String? = ""
            var summary: String? = ""
            var source: String = ""
            var body: String? = ""
            var imageUrl: String? = ""
            var showBadge: Boolean = false
            var image: Bitmap? = null

            val imageUrlAsInt: Int?
                get() {
                    var value: Int? = null
                    try {
                        value = imageUrl?.toInt()
                    } catch (e: Exception) {
                    }
                    return value
                }
        }
    }

    init {
        nextRequestCode = notificationId.requestCode
    }

    /**
     * Runs the base show() first and only then reports, so the event always describes a pop that
     * was handed to the presenter.
     */
    private fun reportShown(showImage: Boolean) {
        super.show()
        val prePopId = popData?.popId ?: ""
        val extraPreviewId = popData?.action?.extraPreviewId
        val label = popData?.label ?: ""
        // A missing popId or label is sent as an empty string, while the picture-error report
        // below uses "?" for missing values.
        PopEvents.reportPop(2, 0, 1, prePopId, label, showImage, extraPreviewId)
        if (!showImage) {
            // By this point label holds Glide's root causes and footer holds the HTTP probe
            // result, when the last load attempt ran the probe.
            PopEvents.reportPopPicError(
                popData?.popId ?: "?",
                popData?.label ?: "?",
                popData?.footer ?: "?"
            )
        }
        listener?.onCancelled()
    }

    /**
     * Suspends until the callback fires, by waiting on a plain Job that both callbacks complete.
     * The response body is ignored; only "ok" or an error text is kept in footer.
     */
    private suspend fun requestPopData(url: String) {
        val deferred = Job()
        HttpHelper.get(url, object : ResultCallback<String>() {
            override fun onResponse(response: String?) {
                popData?.footer = "ok"
                deferred.complete()
            }

            override fun onError(request: Request, exception: Exception) {
                // A null message becomes "null" through toString. Text over 50 characters is cut
                // to its first 50, and an empty message is stored as "bad".
                var message = exception.message.toString()
                if (message.length > 50) {
                    message = message.substring(0, 50)
                } else if (message.isEmpty()) {
                    message = "bad"
                }
                popData?.footer = message
                deferred.complete()
            }
        })
        deferred.join()
    }

    override fun show() {
        // Without popData nothing is shown and no event is sent.
        val content = popData ?: return
        if (!content.imageUrl.isNullOrEmpty()) {
            GlobalScope.launch {
                // Worst case is four attempts: one at once, then three after 5 s delays each.
                // count reaches 2 on the third retry, so only the last attempt passes retry = true
                // and triggers the HTTP probe.
                var bitmap = loadBitmap(false)
                var count = 0
                // Up to three more attempts, five seconds apart; the last one also pings the image url
                while (count < 3 && bitmap == null) {
                    delay(5000)
                    bitmap = loadBitmap(count == 2)
                    count++
                }
                popData?.image = bitmap
                if (bitmap == null) {
                    // Blanking the url makes bindViews, selectLayoutId and isEmptyContent treat
                    // the pop as having no picture, instead of leaving an empty image slot.
                    popData?.imageUrl = ""
                }
                reportShown(bitmap != null)
            }
        } else {
            reportShown(false)
        }
    }

    private suspend fun loadBitmap(retry: Boolean): Bitmap? {
        DensityUtils.dpToPx(AppUtils.appContext, 295.6f)
        DensityUtils.dpToPx(AppUtils.appContext, 147.84f)
        // Read on every attempt rather than captured once, so a url cleared elsewhere stops
        // further loads.
        val url = popData?.imageUrl
        if (url.isNullOrEmpty()) {
            LogUtils.logInfo(TAG, "loadImage failed by image url is null or empty")
            return null
        }

        LogUtils.logInfo(TAG, "start load image, url = $url")

        val deferred = Job()
        // Holds the bitmap set by onResourceReady. It stays null if loading fails.
        val result = Ref.ObjectRef<Bitmap?>()
        val startTime = System.currentTimeMillis()
        ImageLoader.loadWithTarget(
            url = url,
            into = ImageLoadListener(startTime, this, result, deferred, retry, url)
        )
        // Suspends until the listener completes the job on success or failure. If neither callback
        // ever fires, this waits forever.
        deferred.join()
        return result.element
    }

    /**
     * Completes the caller's Job exactly once per load outcome. Returning false from both
     * callbacks lets Glide still deliver the result to its target.
     */
    private class ImageLoadListener(
        private val startTime: Long,
        private val pop: NotificationPop,
        private val result: Ref.ObjectRef<Bitmap?>,
        private val deferred: CompletableJob,
        private val retry: Boolean,
        private val url: String
    ) : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>,
            isFirstResource: Boolean
        ): Boolean {
            LogUtils.logInfo(
                TAG,
                "onLoadFailed(${System.currentTimeMillis() - startTime}), url = ${pop.popData!!.imageUrl}",
                e
            )
            // Overwrites label, so reportShown sees only the causes from the most recent failure.
            pop.popData?.label = pop.formatRootCauses(e)

            if (retry) {
                // On the final attempt, the Job is completed only after the HTTP probe finishes,
                // so loadBitmap returns after footer has been set.
                GlobalScope.launch {
                    pop.requestPopData(url)
                    deferred.complete()
                }
            } else {
                deferred.complete()
            }
            return false
        }

        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: Target<Bitmap>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            LogUtils.logInfo(
                TAG,
                "onResourceReady(${System.currentTimeMillis() - startTime}), url = ${pop.popData!!.imageUrl}",
            )
            result.element = resource
            deferred.complete()
            return false
        }

    }

    private fun bindViews(views: RemoteViews, collapsed: Boolean) {
        // Sets a baseline visibility first, because the steps below only hide or reveal individual
        // views relative to it.
        resetVisibility(views, collapsed)

        val popData = popData ?: return

        // title
        if (popData.title.isNullOrEmpty()) {
            views.setViewVisibility(R.id.tv_title, View.GONE)
        } else {
            views.setTextViewText(R.id.tv_title, popData.title)
        }

        // summary
        if (popData.summary.isNullOrEmpty()) {
            views.setViewVisibility(R.id.tv_summary, View.GONE)
        } else {
            views.setTextViewText(R.id.tv_summary, popData.summary)
        }

        // badge
        if (popData.showBadge) {
            views.setViewVisibility(R.id.iv_badge, View.VISIBLE)
        } else {
            views.setViewVisibility(R.id.iv_badge, View.GONE)
        }

        // body
        if (!popData.body.isNullOrEmpty() && (popData.imageUrl.isNullOrEmpty() || !collapsed)) {
            views.setTextViewText(R.id.tv_body, popData.body)
        } else {
            views.setViewVisibility(R.id.tv_body, View.GONE)

            val image = popData.image
            if (image != null && collapsed) {
                val rx = DensityUtils.dpToPx(context, 8f)
                val finalHeight: Int = DensityUtils.dpToPx(context, 44f)
                // Scales the width to keep the aspect ratio at a fixed 44 dp height. For example,
                // a 600x300 image at density 2 gives a height of 88 px and a width of 600*88/300 =
                // 176 px.
                val finalWidth = image.width * finalHeight / image.height
                val helpBitmap = BitmapUtils.roundedBitmap(image, finalWidth, finalHeight, rx.toFloat())
                // Falls back to the unrounded original if roundedBitmap returns null.
                val showBitmap = helpBitmap ?: image
                views.setViewVisibility(R.id.iv_body_image, View.VISIBLE)
                views.setImageViewBitmap(R.id.iv_body_image, showBitmap)
            }
        }

        // Each call draws a new request code, so the root click and the close button get separate
        // PendingIntents, and only the latter carries by_pop_close.
        views.setOnClickPendingIntent(R.id.layout_root, createPopActivityIntent())
        views.setOnClickPendingIntent(R.id.iv_close, createPopActivityIntent(byPopClose = true))

        // With no title, summary or body, the text block is hidden. A collapsed pop then shows
        // only iv_big_image, if an image url exists.
        if (isEmptyContent()) {
            views.setViewVisibility(R.id.layout_content, View.GONE)
            if (collapsed) {
                if (!popData.imageUrl.isNullOrEmpty()) {
                    views.setViewVisibility(R.id.iv_big_image, View.VISIBLE)
                }
            }
        }

        if (!collapsed) {
            // When a url exists but the bitmap is still null, iv_big_image keeps the visibility
            // set by resetVisibility and gets no bitmap.
            if (popData.imageUrl.isNullOrEmpty()) {
                views.setViewVisibility(R.id.iv_big_image, View.GONE)
            } else {
                val bitmap = popData.image
                if (null != bitmap) {
                    views.setImageViewBitmap(R.id.iv_big_image, bitmap)
                }
            }
        }
    }

    private fun createCollapsedViews(): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.notification_pop_collapsed)
        bindViews(views, true)
        return views
    }

    private fun createMainViews(): RemoteViews {
        // The layout depends on the content, unlike the fixed collapsed layout.
        val views = RemoteViews(context.packageName, selectLayoutId())
        bindViews(views, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            views.setViewVisibility(R.id.layout_header, View.GONE)
        }
        return views
    }

    /**
     * Returns false when popData is null, so a missing pop does not count as empty content here.
     */
    private fun isEmptyContent(): Boolean {
        val content = popData ?: return false
        return content.title.isNullOrEmpty()
                && content.summary.isNullOrEmpty()
                && content.body.isNullOrEmpty()
    }

    override fun customizeBuilder(builder: NotificationCompat.Builder) {
        super.customizeBuilder(builder)

        builder.setSmallIcon(R.mipmap.ic_notification_small)
        builder.setAutoCancel(true)

        builder.setWhen(System.currentTimeMillis())
        builder.setOngoing(false)

        // Priority applies before Android O. On O and later, configureChannel sets the channel
        // importance instead.
        builder.priority = android.app.Notification.PRIORITY_MAX
        LogUtils.logInfo(TAG, "setBuilder Build.VERSION.SDK_INT=${Build.VERSION.SDK_INT},imageBitmap=${popData?.image}")
        val mainViews = createMainViews()
        // On Android S and later, when isNotChineseBuild is true, the text layout bound in
        // collapsed mode becomes the normal and heads-up view, and the main views become the
        // expanded one. Otherwise the main views are set through setContent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (DensityUtils.isNotChineseBuild()) {
                val bigView = createBigViews()
                builder.setCustomBigContentView(mainViews)
                builder.setCustomContentView(bigView)
                builder.setContent(bigView)
                builder.setCustomHeadsUpContentView(bigView)
                builder.setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.mipmap.ic_notification_large
                    )
                )
            } else {
                builder.setContent(mainViews)
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            builder.setDefaults(NotificationCompat.DEFAULT_ALL)

            val collapsedViews = createCollapsedViews()
            builder.setCustomContentView(collapsedViews)
            builder.setCustomBigContentView(mainViews)
            builder.setCustomHeadsUpContentView(collapsedViews)
        } else {
            // Android O through R get only the main views as custom content.
            builder.setCustomContentView(mainViews)
        }

        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // Built last and with its own request code, so the delete broadcast carries the pop and
        // notification ids independently of the click intents.
        builder.setDeleteIntent(createDeleteIntent(context))
    }


    override fun configureChannel(channel: NotificationChannel) {
        super.configureChannel(channel)
        // The check is needed because channel APIs only exist from O. Bubbles need Q.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel.importance = NotificationManager.IMPORTANCE_HIGH
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            channel.setAllowBubbles(true)
        }
    }

    /**
     * Both the content click and the close button open BlueskyLoadingActivity with the pop's
     * routing extras. Only the close button adds by_pop_close, so the activity can tell the two
     * apart.
     */
    private fun createPopActivityIntent(byPopClose: Boolean = false): PendingIntent {
        val intent = Intent(context.applicationContext, BlueskyLoadingActivity::class.java)
        intent.putExtra("extra_action", popData?.action?.extraAction)
        intent.putExtra(
            "extra_main_page_tab_name",
            popData?.action?.extraMainPageTabName
        )
        intent.putExtra("extra_preview_id", popData?.action?.extraPreviewId)
        intent.putExtra("extra_from_ex", Cmd.FromEx.Pop.value)
        intent.putExtra("extra_pop_id", popData?.popId)
        intent.putExtra("extra_notify_id", notificationId.value)
        if (byPopClose) {
            intent.putExtra("by_pop_close", true)
        }

        // FLAG_IMMUTABLE is added from S, where a PendingIntent must declare whether it is
        // mutable.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                context,
                nextRequestCode++,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                context,
                nextRequestCode++,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    private fun createDeleteIntent(context: Context): PendingIntent {
        val intent =
            Intent(context.applicationContext, NotificationPopDeletedReceiver::class.java)
        intent.putExtra("extra_pop_id", popData?.popId)
        intent.putExtra("extra_notify_id", notificationId.value)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(
                context,
                nextRequestCode++,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                context,
                nextRequestCode++,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * Expanded views start with the big image visible and collapsed ones with it hidden.
     * iv_body_image always starts hidden, and bindViews reveals it only for a loaded image in
     * collapsed mode.
     */
    private fun resetVisibility(views: RemoteViews, collapsed: Boolean) {
        views.setViewVisibility(R.id.iv_badge, View.VISIBLE)

        views.setViewVisibility(R.id.tv_title, View.VISIBLE)
        views.setViewVisibility(R.id.tv_summary, View.VISIBLE)
        views.setViewVisibility(R.id.tv_body, View.VISIBLE)
        views.setViewVisibility(R.id.iv_body_image, View.GONE)

        if (collapsed) {
            views.setViewVisibility(R.id.iv_big_image, View.GONE)
        } else {
            views.setViewVisibility(R.id.iv_big_image, View.VISIBLE)
        }
    }


    /**
     * Uses the text layout but binds it in collapsed mode, so the body gives way to the thumbnail
     * when an image exists.
     */
    private fun createBigViews(): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.notification_pop_text)
        bindViews(views, true)
        return views
    }


    /**
     * Produces one line per root cause, using the cause of each root cause. A root cause without a
     * cause prints "null". A null exception gives an empty string.
     */
    private fun formatRootCauses(e: GlideException?): String {
        if (e == null) {
            return ""
        }
        val builder = java.lang.StringBuilder()
        for (root in e.rootCauses) {
            builder.append(root.cause.toString()).append("\n")
        }
        return builder.toString()
    }

    // Layout chosen by SDK level, presence of text content and presence of an image
    private fun selectLayoutId(): Int {
        // With no text and no image, the else branch also yields the empty layout. Example: on SDK
        // 33 with a title and no image url, the result is notification_pop_text. On SDK 28 with
        // only an image, it is notification_pop_image.
        val popData = popData ?: return R.layout.notification_pop_empty
        val lessS = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
        val hasContent = !isEmptyContent()
        val hasPic = !popData.imageUrl.isNullOrEmpty()
        return when {
            lessS && hasContent && hasPic -> {
                R.layout.notification_pop_text_image
            }
            lessS && hasContent && !hasPic -> {
                R.layout.notification_pop_text
            }
            lessS && !hasContent && hasPic -> {
                R.layout.notification_pop_image
            }
            !lessS && hasContent && hasPic -> {
                R.layout.notification_pop_text_image_v31
            }
            !lessS && hasContent && !hasPic -> {
                R.layout.notification_pop_text
            }
            !lessS && !hasContent && hasPic -> {
                R.layout.notification_pop_image_v31
            }
            else -> {
                R.layout.notification_pop_empty
            }
        }
    }
}
