package app.broadcast

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.os.Bundle

object IntentSenderFactory {
    fun createPendingIntentSender(
        context: Context,
        action: String,
        clz: Class<*>,
        bundle: Bundle?
    ): IntentSender {
        val changedIntent = Intent(action).apply {
            // The explicit component means the broadcast is delivered only to clz.
            component = ComponentName(context, clz)
            bundle?.let { putExtras(it) }
        }

        var flags = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            flags = flags or PendingIntent.FLAG_IMMUTABLE
        }

        // Request code 0 with the update flag: extras are not part of PendingIntent matching, so an
        // existing match has its extras replaced with the new ones.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, changedIntent, flags)
        return pendingIntent.intentSender
    }
}
