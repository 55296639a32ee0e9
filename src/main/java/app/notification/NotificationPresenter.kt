/*
 * Builds a notification from a NotificationId and shows or removes it through an optional
 * DisplayController or the system NotificationManager. show runs buildNotification, which creates
 * the channel on Android O and later and then a builder on that channel that subclasses fill in
 * through customizeBuilder. Listener.onShown fires after showing, and also when an exception is
 * caught. popData is set by updatePopData but never read in this class.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.selsator.livewallpaper.component.notification.NotificationId
import com.selsator.livewallpaper.component.notification.notificaionpop.NotificationPop
import com.selsator.livewallpaper.component.notification.notificaionpop.NotificationPopManager

open class NotificationPresenter(
    val context: Context,
    val notificationId: NotificationId,
) {

    /**
     * Looked up on first use, so constructing the presenter does not touch the system service.
     */
    val notificationManager: NotificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    var displayController: DisplayController? = null
    var listener: Listener? = null
    var popData: NotificationPop.PopModel.PopContent? = null
        private set

    fun updatePopData(popData: NotificationPop.PopModel.PopContent) {
        this.popData = popData
    }

    open fun show() {
        try {
            val notification = buildNotification()
            if (notification == null) {
                return
            }

            // A display controller, when set, takes over from the system notification manager
            val controller = displayController
            if (controller != null) {
                controller.show(notificationId.value, notification)
            } else {
                notificationManager.notify(notificationId.value, notification)
            }
            listener?.onShown()
        } catch (t: Exception) {
            // onShown fires on failure too, so the listener gets the same callback whether or not
            // the notification appeared.
            listener?.onShown()
            t.printStackTrace()
        }
    }

    /**
     * Mirrors show: when a controller is set, only it hides the id, and its Boolean result is
     * ignored.
     */
    fun cancel2() {
        val controller = displayController
        if (controller != null) {
            controller.hide(notificationId.value)
            return
        }
        notificationManager.cancel(notificationId.value)
    }

    fun createBuilder(): NotificationCompat.Builder {
        return NotificationCompat.Builder(context, notificationId.name)
    }

    open fun customizeBuilder(builder: NotificationCompat.Builder) {
    }

    open fun configureChannel(channel: NotificationChannel) {
        // NotificationChannel exists only from API 26, so older devices skip the channel setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // Turns off lights, badge, sound and vibration. A subclass override loses these settings
        // unless it calls super.
        channel.enableLights(false)
        channel.setShowBadge(false)
        channel.setSound(null, null)
        channel.enableVibration(false)
    }

    fun buildNotification(): Notification? {
        createChannel()
        val builder = createBuilder()
        customizeBuilder(builder)
        return builder.build()
    }

    fun createChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // Both the channel id and its visible name are notificationId.name, which matches the
        // channel id that createBuilder passes to the builder.
        val channel = NotificationChannel(
            notificationId.name,
            notificationId.name,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        configureChannel(channel)
        notificationManager.createNotificationChannel(channel)
    }

    interface DisplayController {
        fun show(id: Int, notification: Notification): Boolean

        fun hide(id: Int): Boolean
    }

    interface Listener {

        fun onShown() {}

        fun onCancelled()
    }
}
