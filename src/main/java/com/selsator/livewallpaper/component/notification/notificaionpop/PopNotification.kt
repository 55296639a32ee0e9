/*
 * Builds and shows a custom-layout notification for the popData held by NotificationPresenter.
 * customizeBuilder picks RemoteViews layouts by SDK level, and on S+ also by isNotChineseBuild.
 * Each layout is filled by populateViews, which attaches click intents that open
 * BlueskyLoadingActivity with weather-detail extras. A delete broadcast is attached last. Every
 * PendingIntent draws a fresh request code from nextRequestCode, so intents that differ only in
 * extras are not merged into one by FLAG_UPDATE_CURRENT.
 */
package com.selsator.livewallpaper.component.notification.notificaionpop

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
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
import com.selsator.livewallpaper.utils.LogUtils

import dranotia.DensityUtils

import valrovio.PopEvents

class PopNotification(context: Context, notificationId: NotificationId) : NotificationPresenter(context, notificationId) {

    /**
     * Post-increment means the first intent uses requestCode itself. For example, with 100 on S+
     * in a non-Chinese build, the big view takes 100 and 101, the expanded view takes 102 and 103,
     * and the delete intent takes 104.
     */
    var nextRequestCode = notificationId.requestCode

    override fun show() {
        super.show()
        // The pop id falls back to an empty string when popData is null.
        PopEvents.reportPop(4, 0, 1, popData?.popId ?: "", "", true, null)

        listener?.onCancelled()
    }


    /**
     * This fires when the user clears the notification and tells NotificationPopDeletedReceiver
     * which pop id and notify id went away.
     */
    fun createDeleteIntent(context: Context): PendingIntent {
        val intent = Intent(context.applicationContext, NotificationPopDeletedReceiver::class.java).apply {
            putExtra("extra_pop_id", popData?.popId)
            putExtra("extra_notify_id", notificationId.value)
        }

        // From S onward a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(context, nextRequestCode++, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getBroadcast(context, nextRequestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }


    /**
     * Returns without touching views when popData is null. With limitLines, the title is capped at
     * 2 lines when there is no summary and at 1 line when there is one.
     */
    fun populateViews(views: RemoteViews, limitLines: Boolean) {
        val content = popData ?: return

        if (content.title.isNullOrEmpty()) {
            views.setViewVisibility(R.id.tv_pop_title, View.GONE)
        } else {
            views.setViewVisibility(R.id.tv_pop_title, View.VISIBLE)
            views.setTextViewText(R.id.tv_pop_title, content.title)
        }

        if (content.summary.isNullOrEmpty()) {
            views.setViewVisibility(R.id.layout_pop_summary, View.GONE)
            if (limitLines) {
                views.setInt(R.id.tv_pop_title, "setMaxLines", 2)
            }
        } else {
            views.setViewVisibility(R.id.layout_pop_summary, View.VISIBLE)
            views.setTextViewText(R.id.tv_pop_summary, content.summary)
            if (limitLines) {
                views.setInt(R.id.tv_pop_title, "setMaxLines", 1)
            }
        }

        // imageUrlAsInt is used directly as a drawable resource id, and null hides the icon.
        val imageResId = content.imageUrlAsInt
        if (imageResId == null) {
            views.setViewVisibility(R.id.iv_pop_icon, View.GONE)
        } else {
            views.setViewVisibility(R.id.iv_pop_icon, View.VISIBLE)
            views.setImageViewResource(R.id.iv_pop_icon, imageResId)
        }

        // The body is hidden when it is empty, or in a limited layout whenever imageUrl is
        // non-empty, even if body text exists.
        if (content.body.isNullOrEmpty() || (!content.imageUrl.isNullOrEmpty() && limitLines)) {
            views.setViewVisibility(R.id.tv_pop_body, View.GONE)
        } else {
            views.setViewVisibility(R.id.tv_pop_body, View.VISIBLE)
            views.setTextViewText(R.id.tv_pop_body, content.body)
        }

        views.setTextViewText(R.id.tv_pop_source, content.source)
        // The root click and the action button get separate intents, and only the button's intent
        // carries key_direct_finish. Each call consumes a new request code.
        views.setOnClickPendingIntent(R.id.layout_pop_root, createContentIntent())
        views.setOnClickPendingIntent(R.id.btn_pop_action, createContentIntent(true))
    }


    fun buildCollapsedViews(): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.notification_pop_collapsed)
        populateViews(views, true)
        return views
    }

    fun buildExpandedViews(): RemoteViews {
        val layoutId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            R.layout.notification_pop_expanded_v31
        } else {
            R.layout.notification_pop_expanded
        }
        val views = RemoteViews(context.packageName, layoutId)
        populateViews(views, true)
        return views
    }

    /**
     * The big layout shows unlimited lines, and on S+ it also hides the custom header.
     */
    fun buildBigViews(): RemoteViews {
        val views = RemoteViews(context.packageName, getBigLayoutId())
        populateViews(views, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            views.setViewVisibility(R.id.layout_pop_header, View.GONE)
        }
        return views
    }


    override fun customizeBuilder(builder: NotificationCompat.Builder) {
        super.customizeBuilder(builder)
        builder.setSmallIcon(R.mipmap.ic_notification_small)
        builder.setAutoCancel(true)
        builder.setWhen(System.currentTimeMillis())
        builder.setOngoing(false)
        builder.setPriority(NotificationCompat.PRIORITY_MAX)

        LogUtils.logInfo(TAG, "setBuilder Build.VERSION.SDK_INT=${Build.VERSION.SDK_INT},imageBitmap=${popData?.image}")

        // The big views are built first, so they take the earliest request codes.
        val bigContentView = buildBigViews()

        // On S+ in a non-Chinese build, the expanded layout serves as the collapsed and heads-up
        // view, the big layout serves as the expanded view, and a large icon is set. On S+
        // otherwise, only the big layout is set, through setContent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (DensityUtils.isNotChineseBuild()) {
                val expandedContentView = buildExpandedViews()
                builder.setCustomBigContentView(bigContentView)
                builder.setCustomContentView(expandedContentView)
                builder.setContent(expandedContentView)
                builder.setCustomHeadsUpContentView(expandedContentView)
                val largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification_large)
                builder.setLargeIcon(largeIcon)
            } else {
                builder.setContent(bigContentView)
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            // On N and below, DEFAULT_ALL adds the default sound, vibration and lights. The
            // collapsed layout then serves as both the normal and the heads-up view.
            builder.setDefaults(Notification.DEFAULT_ALL)
            val contentView = buildCollapsedViews()
            builder.setCustomContentView(contentView)
            builder.setCustomBigContentView(bigContentView)
            builder.setCustomHeadsUpContentView(contentView)
        } else {
            // From O up to R, the big layout is the only custom view.
            builder.setCustomContentView(bigContentView)
        }

        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // The delete intent is created after every view, so it receives the highest request code.
        builder.setDeleteIntent(createDeleteIntent(context))
    }

    fun getBigLayoutId(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            R.layout.notification_pop_big_v31
        } else {
            R.layout.notification_pop_big
        }
    }


    /**
     * IMPORTANCE_HIGH on O+ parallels the PRIORITY_MAX set on the builder for older versions, and
     * bubbles are allowed from Q onward.
     */
    override fun configureChannel(channel: NotificationChannel) {
        super.configureChannel(channel)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel.importance = NotificationManager.IMPORTANCE_HIGH
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            channel.setAllowBubbles(true)
        }
    }

    /**
     * Opens the weather detail through BlueskyLoadingActivity, passing the tab name from
     * popData.action along with the pop and notify ids. directFinish adds key_direct_finish only
     * when it is true.
     */
    fun createContentIntent(directFinish: Boolean = false): PendingIntent {
        val intent = Intent(context.applicationContext, BlueskyLoadingActivity::class.java).apply {
            putExtra("extra_action", Cmd.Action.OpenWeatherDetail.actionName)
            putExtra("extra_main_page_tab_name", popData?.action?.extraMainPageTabName)
            putExtra("extra_from_ex", Cmd.FromEx.WeatherPop.value)
            putExtra("extra_pop_id", popData?.popId)
            putExtra("extra_notify_id", notificationId.value)
            if (directFinish) {
                putExtra("key_direct_finish", true)
            }
        }


        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(context, nextRequestCode++, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getActivity(context, nextRequestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    companion object {
        val TAG: String = PopNotification::class.java.simpleName
    }
}
