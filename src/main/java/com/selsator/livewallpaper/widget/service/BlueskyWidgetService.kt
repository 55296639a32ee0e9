/*
 * Runs a foreground service that keeps home-screen widgets updated and relays widget intents to
 * their handlers. The companion starts it, and startServiceIfWidgetsExist does so only when
 * PaperWidgetRenderManager reports widget ids. onCreate registers the notification channel and
 * posts the ongoing notification with id 100, and onDestroy cancels that id and then asks for the
 * service again from the ServiceBinder scope. onStartCommand branches on the intent action: clicks
 * go to WidgetClickHandleFacade, uptime intents restart rendering, and update intents store data
 * in the background and schedule a redraw for a registered widget id.
 */
package com.selsator.livewallpaper.widget.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.binding.ServiceBinder
import app.widget.render.BaseWidgetProvider
import app.widget.store.WidgetDataManager
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.ThreadUtils
import com.selsator.livewallpaper.widget.PaperWidgetRenderManager
import com.selsator.livewallpaper.widget.clickhandle.WidgetClickHandleFacade
import kotlinx.coroutines.launch

class BlueskyWidgetService : Service() {

    companion object {
        private val TAG = BlueskyWidgetService::class.java.simpleName

        /**
         * Held in the companion so it is shared by every instance in the process; once it is set,
         * later onCreate calls skip channel creation.
         */
        private var notificationChannel: NotificationChannel? = null

        fun startServiceIfWidgetsExist(context: Context) {
            if (PaperWidgetRenderManager.getWidgetIds(context).isEmpty()) {
                //无widget，不需要启动service
                return
            }
            startService(context)
        }

        fun startService(context: Context) {
            val service = Intent(context, BlueskyWidgetService::class.java)
            // From Android O the service is started with startForegroundService, which requires it
            // to call startForeground soon after, and onCreate does this.
            if (VERSION.SDK_INT >= VERSION_CODES.O) {
                context.startForegroundService(service)
            } else {
                context.startService(service)
            }
        }
    }

    private var notificationManager: NotificationManager? = null
    private val channelId: String = "PaperWidgetNotificationID"
    private val channelName: String = "PaperWidgetNotification"

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (VERSION.SDK_INT >= VERSION_CODES.O && notificationChannel == null) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, channelName, importance)
            notificationManager?.createNotificationChannel(channel)
            notificationChannel = channel
        }
        try {
            // The id 100 must match the cancel call in onDestroy. The exception is only printed,
            // so onCreate still finishes when the foreground start is refused.
            startForeground(100, createNotification())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(100)
        val context = applicationContext
        // Uses applicationContext because this instance is being torn down. The call resolves to
        // Context.startService with an Intent, not to the companion helper, so no foreground start
        // is requested on this path.
        ServiceBinder.scope().launch {
            try {
                startService(Intent(context, BlueskyWidgetService::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun createNotification(): Notification {
        val context = applicationContext
        val intent = Intent(context, BlueskyHomeActivity::class.java)
        // FLAG_IMMUTABLE is added only from Android M. FLAG_UPDATE_CURRENT lets a later call with
        // request code 0 replace the extras of an existing PendingIntent.
        val pendingIntentFlag = if (VERSION.SDK_INT >= VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingIntentFlag)
        val builder = NotificationCompat.Builder(this)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentText(getString(R.string.keep_update))
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setBubbleMetadata(null)
            .setSilent(true)
            .setAutoCancel(false)
        // On Android O and later the notification is routed to the channel that onCreate
        // registered.
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            builder.setChannelId(channelId)
        }

        return builder.build()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val context = applicationContext
        val action = intent?.action
        // A null intent, which START_STICKY can deliver when the system recreates the service, and
        // an intent without an action both fall through to the return.
        if (intent != null && action != null) {
            when (action) {
                "action_handle_click" -> {
                    WidgetClickHandleFacade.handle(this, intent)
                }

                "com.selsator.livewallpaper.widget.render.ACTION_UPDATE_UPTIME" -> {
                    PaperWidgetRenderManager.restartRender()
                }

                "com.selsator.livewallpaper.widget.render.ACTION_UPDATE_WIDGET" -> {
                    //widget更新
                    val widgetId = intent.getStringExtra("widgetId")
                    val data = intent.getStringExtra("data")
                    // When either extra is missing, nothing is stored, but the service restart
                    // below still runs.
                    if (widgetId != null && data != null) {
                        ThreadUtils.launchInBackground {
                            val manager = AppWidgetManager.getInstance(context)
                            WidgetDataManager.saveData(widgetId, data)
                            // The data is saved for any id, but only an id that is currently
                            // registered is parsed to its Int form (for example "42" becomes 42)
                            // and redrawn.
                            if (PaperWidgetRenderManager.getWidgetIds(context).contains(widgetId)) {
                                val id = widgetId.toInt()
                                BaseWidgetProvider.scheduleWidgetUpdate(this, manager, id)
                            }
                        }
                    }

                    //数据更新完成后保证service存在
                    ServiceBinder.scope().launch {
                        startService(context)
                    }
                }

            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }


}
